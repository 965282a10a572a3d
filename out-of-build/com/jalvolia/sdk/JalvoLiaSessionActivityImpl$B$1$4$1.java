/*
 * Runs one second after JalvoLiaSessionActivityImpl$B$1$4 adds the retry fragment. Unless the
 * activity is finishing, it removes ʃ and then calls access$5400.
 */
package com.jalvolia.sdk;

import android.app.Fragment;

final class JalvoLiaSessionActivityImpl$B$1$4$1 extends aj {
    private JalvoLiaSessionActivityImpl$B$1$4 outer;

    JalvoLiaSessionActivityImpl$B$1$4$1(JalvoLiaSessionActivityImpl$B$1$4 jalvoLiaSessionActivityImpl$B$1$4, Fragment fragment) {
        super(fragment);
        this.outer = jalvoLiaSessionActivityImpl$B$1$4;
    }

    @Override
    final void Ι() {
        // this$2.this$1.this$0 walks up through B$1$4, B$1 and B to reach the session activity.
        if (this.outer.this$2.this$1.this$0.isFinishing()) {
            return;
        }
        this.outer.this$2.this$1.this$0.getFragmentManager().beginTransaction().remove(this.outer.this$2.this$1.this$0.ʃ).commitAllowingStateLoss();
        JalvoLiaSessionActivityImpl.access$5400(this.outer.this$2.this$1.this$0);
    }
}
