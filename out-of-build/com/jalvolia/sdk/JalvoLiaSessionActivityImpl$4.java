/*
 * Brings І into view and fades ǃı, Ӏ, ӏ, ɨ, ɾ, Ɩ and ȷ, when present, from their current alpha to
 * 1 over 800 ms, unless ɍ() reports true. The ıι flag decides whether І appears through an
 * animation or by switching on instantly after a delay.
 */
package com.jalvolia.sdk;

import android.os.Handler;
import android.view.View;

final class JalvoLiaSessionActivityImpl$4 implements Runnable {
    final JalvoLiaSessionActivityImpl this$0;
    private Handler handler;

    JalvoLiaSessionActivityImpl$4(JalvoLiaSessionActivityImpl jalvoLiaSessionActivityImpl, Handler handler) {
        this.this$0 = jalvoLiaSessionActivityImpl;
        this.handler = handler;
    }

    @Override
    public final void run() {
        if (this.this$0.ɍ()) {
            return;
        }
        // With ıι true, І turns visible at once and fades to full alpha over 400 ms after an 800
        // ms delay, so the fade ends 1200 ms after run. Otherwise it stays hidden until the posted
        // runnable shows it at full alpha 800 ms later, with no fade.
        if (this.this$0.ıι) {
            this.this$0.І.setVisibility(View.VISIBLE);
            this.this$0.І.animate().alpha(1.0f).setDuration(400L).setStartDelay(800L).start();
        } else {
            // The delayed path uses the Handler passed in at construction, so it runs on that
            // handler's thread.
            this.handler.postDelayed(new Runnable() {
                @Override
                public final void run() {
                    JalvoLiaSessionActivityImpl$4.this.this$0.І.setVisibility(View.VISIBLE);
                    JalvoLiaSessionActivityImpl$4.this.this$0.І.setAlpha(1.0f);
                }
            }, 800L);
        }
        this.this$0.ǃı.animate().alpha(1.0f).setDuration(800L).start();
        this.this$0.Ӏ.animate().alpha(1.0f).setDuration(800L).start();
        this.this$0.ӏ.animate().alpha(1.0f).setDuration(800L).start();
        this.this$0.ɨ.animate().alpha(1.0f).setDuration(800L).start();
        this.this$0.ɾ.animate().alpha(1.0f).setDuration(800L).start();
        this.this$0.Ɩ.animate().alpha(1.0f).setDuration(800L).start();
        // ȷ is the only one of these views checked for null before it is animated.
        if (this.this$0.ȷ != null) {
            this.this$0.ȷ.animate().alpha(1.0f).setDuration(800L).start();
        }
    }
}
