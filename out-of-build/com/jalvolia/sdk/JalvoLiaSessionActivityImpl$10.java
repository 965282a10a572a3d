package com.jalvolia.sdk;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.widget.RelativeLayout;

final class JalvoLiaSessionActivityImpl$10 extends AnimatorListenerAdapter {
    /**
     * Fires when the animation ends; it rewrites the layout params of І on the activity held in ǃ.
     */
    private JalvoLiaSessionActivityImpl ǃ;
    private Activity ɩ;

    JalvoLiaSessionActivityImpl$10(JalvoLiaSessionActivityImpl jalvoLiaSessionActivityImpl, Activity activity) {
        this.ǃ = jalvoLiaSessionActivityImpl;
        this.ɩ = activity;
    }

    @Override // android.animation.AnimatorListenerAdapter, android.animation.Animator.AnimatorListener
    public final void onAnimationEnd(Animator animator) {
        try {
            // Leaves the layout untouched whenever av.ǃ reports true for the captured activity.
            if (av.ǃ(this.ɩ)) {
                return;
            }
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(0, 0);
            // Zero width and height, with margins taken from І's current left, top, right and
            // bottom edges.
            layoutParams.setMargins(this.ǃ.І.getLeft(), this.ǃ.І.getTop(), this.ǃ.І.getRight(), this.ǃ.І.getBottom());
            this.ǃ.І.setLayoutParams(layoutParams);
        } catch (Exception e) {
            F.ɩ(e);
        }
    }
}
