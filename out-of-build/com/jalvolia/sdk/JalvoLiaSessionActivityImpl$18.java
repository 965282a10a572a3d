/*
 * Calls ɩ(false) on the activity, shows ł, г and ɪ, and fades ɪ and ʏ to full alpha over 300 ms
 * after a 600 ms delay. When the cancel button location is CUSTOM, it also calls ı(300, 600). The
 * boolean flag decides whether the extra hide-and-fade steps run. Once ʏ's fade ends, access$7900
 * is called on the activity.
 */
package com.jalvolia.sdk;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

final class JalvoLiaSessionActivityImpl$18 implements Runnable {
    final JalvoLiaSessionActivityImpl this$0;
    /**
     * Set at construction; true skips the block that hides ʕ, fades г and ʟ out and calls
     * access$9700.
     */
    private boolean Ι;

    JalvoLiaSessionActivityImpl$18(JalvoLiaSessionActivityImpl jalvoLiaSessionActivityImpl, boolean z) {
        this.this$0 = jalvoLiaSessionActivityImpl;
        this.Ι = z;
    }

    @Override
    public final void run() {
        this.this$0.ɩ(false);
        if (JalvoLiaSDK.ǃ.ɨ.ǃ == JalvoLiaCancelButtonCustomization.ButtonLocation.CUSTOM) {
            this.this$0.ı(300, 600);
        }
        // These views are made VISIBLE before any fade starts, because a view that is not visible
        // draws nothing while its alpha changes.
        this.this$0.ł.setVisibility(View.VISIBLE);
        this.this$0.г.setVisibility(View.VISIBLE);
        this.this$0.ɪ.setVisibility(View.VISIBLE);
        // When the flag is false: ʕ is removed (GONE), г fades after 600 ms, and ʟ is
        // reset to full alpha and fades after 900 ms, just as г's 300 ms fade ends.
        if (!this.Ι) {
            this.this$0.ʕ.setVisibility(View.GONE);
            this.this$0.г.animate().alpha(0.0f).setDuration(300L).setStartDelay(600L).setInterpolator(new DecelerateInterpolator());
            this.this$0.ʟ.setAlpha(1.0f);
            this.this$0.ʟ.animate().alpha(0.0f).setDuration(300L).setStartDelay(900L).setInterpolator(new DecelerateInterpolator());
            JalvoLiaSessionActivityImpl.access$9700(this.this$0, this.this$0.ɍ);
        }
        // ViewPropertyAnimator starts these fades on its own on the next frame, so no start() call
        // is needed.
        this.this$0.ɪ.animate().alpha(1.0f).setDuration(300L).setStartDelay(600L).setInterpolator(new DecelerateInterpolator());
        // Only ʏ's animation carries the listener, so access$7900 runs once, about 900 ms (600
        // delay plus 300 duration) after run.
        this.this$0.ʏ.animate().alpha(1.0f).setDuration(300L).setStartDelay(600L).setInterpolator(new DecelerateInterpolator()).setListener(new AnimatorListenerAdapter() {
            @Override
            public final void onAnimationEnd(Animator animator) {
                super.onAnimationEnd(animator);
                JalvoLiaSessionActivityImpl.access$7900(JalvoLiaSessionActivityImpl$18.this.this$0);
            }
        });
    }
}
