/*
 * Click listener that passes the clicked view and a stored SearchView to one of three static
 * SearchView handlers, chosen by kind as 0, 1 or any other value.
 */
package unnamed;

import android.view.View;

import com.google.android.material.search.SearchView;

public final class SearchViewClickListener implements View.OnClickListener {
    public final int kind;
    public final SearchView searchView;

    public SearchViewClickListener(SearchView searchView, int kind) {
        this.kind = kind;
        this.searchView = searchView;
    }

    @Override
    public final void onClick(View view) {
        switch (this.kind) {
            case 0:
                SearchView.a(this.searchView, view);
                break;
            case 1:
                SearchView.j(this.searchView, view);
                break;
            default:
                SearchView.f(this.searchView, view);
                break;
        }
    }
}
