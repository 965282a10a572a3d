/*
 * Forwards AndroidX back-press dispatches to the handler's onBackPressed. The callback is created
 * enabled, so it intercepts back presses as soon as it is added.
 */
package unnamed;

import androidx.activity.OnBackPressedCallback;

public final class BackPressCallback extends OnBackPressedCallback {
    public final ActivityHostDelegate handler;

    public BackPressCallback(ActivityHostDelegate handler) {
        super(true);
        this.handler = handler;
    }

    @Override
    public final void handleOnBackPressed() {
        handler.onBackPressed();
    }
}
