/*
 * One listener type serves three controls of the fragment, each wired with its own kind value.
 */
package unnamed;

import android.view.View;

import com.melvomex.eid.ui.CaptureIdentityCardFragment;

/**
 * Forwards clicks to one of the fragment's handlers, selected by {@code kind}.
 */
public final class CaptureClickListener implements View.OnClickListener {
    public final int kind;
    public final CaptureIdentityCardFragment fragment;

    public CaptureClickListener(CaptureIdentityCardFragment fragment, int kind) {
        this.kind = kind;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        switch (this.kind) {
            case 0:
                CaptureIdentityCardFragment.onConfirmClicked(fragment, view);
                break;
            case 1:
                CaptureIdentityCardFragment.onChangePhotoClicked(fragment, view);
                break;
            // Any kind other than 0 or 1, negatives included, opens help.
            default:
                CaptureIdentityCardFragment.onHelpClicked(fragment, view);
        }
    }
}
