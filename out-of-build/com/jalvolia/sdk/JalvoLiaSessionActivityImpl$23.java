/*
 * Disables ɔ, ɟ and ɼ, passes ƚ and the hold-steady string resource to aq.Ι, and shows ͻ. About
 * 100 ms later it runs JalvoLiaSessionActivityImpl$23$5, which hides ͻ and Ɨ again.
 */
package com.jalvolia.sdk;

import android.os.Handler;
import android.view.View;

final class JalvoLiaSessionActivityImpl$23 implements Runnable {
    final JalvoLiaSessionActivityImpl this$0;

    JalvoLiaSessionActivityImpl$23(JalvoLiaSessionActivityImpl jalvoLiaSessionActivityImpl) {
        this.this$0 = jalvoLiaSessionActivityImpl;
    }

    @Override
    public final void run() {
        this.this$0.ɔ.setEnabled(false);
        this.this$0.ɟ.setEnabled(false);
        this.this$0.ɼ.setEnabled(false);
        aq.Ι(this.this$0.ƚ, R.string.JalvoLia_idscan_capture_hold_steady_message);
        this.this$0.ͻ.setVisibility(View.VISIBLE);
        // A no-argument Handler binds to the calling thread's Looper, so run must execute on a
        // thread that has one, such as the main thread.
        new Handler().postDelayed(new JalvoLiaSessionActivityImpl$23$5(this), 100L);
    }
}
