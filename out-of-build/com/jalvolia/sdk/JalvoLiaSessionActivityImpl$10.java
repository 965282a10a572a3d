/*
 * Once an animation finishes, pins the session activity's І at the place where it ended, unless
 * av.ǃ reports true for the stored activity.
 */
package com.jalvolia.sdk;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.widget.RelativeLayout;

final class JalvoLiaSessionActivityImpl$10 extends AnimatorListenerAdapter {
    /**
     * Fires when the animation ends; it rewrites the layout params of the session activity's І.
     */
    private JalvoLiaSessionActivityImpl sessionActivity;
    private Activity activity;

    JalvoLiaSessionActivityImpl$10(JalvoLiaSessionActivityImpl jalvoLiaSessionActivityImpl, Activity activity) {
        this.sessionActivity = jalvoLiaSessionActivityImpl;
        this.activity = activity;
    }

    @Override
    public final void onAnimationEnd(Animator animator) {
        try {
            if (av.ǃ(this.activity)) {
                return;
            }
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(0, 0);
            // Edges are read before the params are replaced, so the margins come from І's final
            // position; a view spanning x 20 to 220 gets left margin 20 and right margin 220,
            // because getRight is a coordinate.
            layoutParams.setMargins(this.sessionActivity.І.getLeft(), this.sessionActivity.І.getTop(), this.sessionActivity.І.getRight(), this.sessionActivity.І.getBottom());
            this.sessionActivity.І.setLayoutParams(layoutParams);
        } catch (Exception e) {
            // Any exception during the update goes to F.ɩ and does not leave the animator
            // callback.
            F.ɩ(e);
        }
    }
}
