/*
 * Re-enables the captured view when run, so that a delayed post can undo an earlier
 * setEnabled(false).
 */
package com.jalvolia.sdk;

import android.view.View;

final class JalvoLiaSessionActivityImpl$22 implements Runnable {
    private View view;

    JalvoLiaSessionActivityImpl$22(View view) {
        this.view = view;
    }

    @Override
    public final void run() {
        this.view.setEnabled(true);
    }
}
