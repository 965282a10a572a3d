/*
 * Reaches the session activity through the outer JalvoLiaSessionActivityImpl$23's this$0, which
 * queued this runnable.
 */
package com.jalvolia.sdk;

import android.view.View;

final class JalvoLiaSessionActivityImpl$23$5 implements Runnable {
    private JalvoLiaSessionActivityImpl$23 outer;

    JalvoLiaSessionActivityImpl$23$5(JalvoLiaSessionActivityImpl$23 jalvoLiaSessionActivityImpl$23) {
        this.outer = jalvoLiaSessionActivityImpl$23;
    }

    @Override
    public final void run() {
        // Runs 100 ms after ͻ was shown. It hides ͻ and Ɨ.
        this.outer.this$0.ͻ.setVisibility(View.INVISIBLE);
        e_2 view = this.outer.this$0.ŀ;
        // The e_2$1 runnable is posted with zero delay, so it runs on a later pass of ŀ's message
        // queue rather than inline.
        view.postDelayed(new e_2$1(view), 0L);
        this.outer.this$0.Ɨ.setVisibility(View.INVISIBLE);
    }
}
