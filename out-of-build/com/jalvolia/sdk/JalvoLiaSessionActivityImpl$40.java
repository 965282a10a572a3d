/*
 * Moves the session screen from the JalvoLiaSDK.ǃ styling toward the active customization. It
 * calls ɪ() on the activity, sets ɂ to the branding image when one is configured, and starts two
 * 1000 ms colour animations. This instance is the update listener that paints ǃı's background, and
 * an anonymous listener recolours a GradientDrawable border shared by Ɩ, ɨ and ɾ. It then calls ɹ
 * on ıǃ and ɉ when they exist, and calls ɟ() when JalvoLiaSessionActivity.і is set.
 */
package com.jalvolia.sdk;

import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;

import androidx.core.content.ContextCompat;

final class JalvoLiaSessionActivityImpl$40 implements ValueAnimator.AnimatorUpdateListener, Runnable {
    final JalvoLiaSessionActivityImpl activity;

    JalvoLiaSessionActivityImpl$40(JalvoLiaSessionActivityImpl jalvoLiaSessionActivityImpl) {
        this.activity = jalvoLiaSessionActivityImpl;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator valueAnimator) {
        // The animated value is a boxed ARGB Integer from the ArgbEvaluator animator started in
        // run; invalidate asks for a redraw in the new colour.
        this.activity.ǃı.setBackgroundColor(((Integer) valueAnimator.getAnimatedValue()).intValue());
        this.activity.ǃı.invalidate();
    }

    @Override
    public final void run() {
        this.activity.ɪ();
        if (JalvoLiaSDK.Ι()) {
            // The branding image is read only when JalvoLiaSDK.Ι() is true, and a value of 0
            // leaves ɂ's current drawable in place.
            int i = JalvoLiaSDK.ı.ı.brandingImage;
            if (i != 0) {
                this.activity.ɂ.setImageDrawable(ContextCompat.getDrawable(this.activity, i));
            }
        }
        // Blends JalvoLiaSDK.ǃ's background to opaque white over 1000 ms.
        // ArgbEvaluator interpolates each channel, whereas plain int interpolation would smear
        // them together.
        ValueAnimator ofObject = ValueAnimator.ofObject(new ArgbEvaluator(), ar.ι(this.activity, JalvoLiaSDK.ǃ.ı.backgroundColor), Color.WHITE);
        ofObject.setDuration(1000L);
        ofObject.addUpdateListener(this);
        ofObject.start();
        // The cast requires Ɩ's background to be a GradientDrawable, or a ClassCastException is
        // thrown. The same instance is then set on Ɩ, ɨ and ɾ, so one setStroke updates all three
        // borders.
        final GradientDrawable gradientDrawable = (GradientDrawable) this.activity.Ɩ.getBackground();
        // The border goes from JalvoLiaSDK.ǃ's colour to the active customization's colour. When
        // the two match, the stroke colour never changes.
        ValueAnimator ofObject2 = ValueAnimator.ofObject(new ArgbEvaluator(), ar.ι(this.activity, JalvoLiaSDK.ǃ.І.borderColor), ar.ι(this.activity, (JalvoLiaSDK.Ι() ? JalvoLiaSDK.ı : JalvoLiaSDK.ǃ).І.borderColor));
        ofObject2.setDuration(1000L);
        ofObject2.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public final void onAnimationUpdate(ValueAnimator valueAnimator) {
                // The stroke width is recomputed on each frame as bv.Ι(ar.Ι()) times ar.ı(),
                // truncated to int; only the colour comes from the animation.
                gradientDrawable.setStroke((int) (bv.Ι(ar.Ι()) * ar.ı()), ((Integer) valueAnimator.getAnimatedValue()).intValue());
                JalvoLiaSessionActivityImpl$40.this.activity.Ɩ.setBackground(gradientDrawable);
                JalvoLiaSessionActivityImpl$40.this.activity.ɨ.setBackground(gradientDrawable);
                JalvoLiaSessionActivityImpl$40.this.activity.ɾ.setBackground(gradientDrawable);
                JalvoLiaSessionActivityImpl$40.this.activity.Ɩ.invalidate();
                JalvoLiaSessionActivityImpl$40.this.activity.ɨ.invalidate();
                JalvoLiaSessionActivityImpl$40.this.activity.ɾ.invalidate();
            }
        });
        ofObject2.start();
        // ıǃ and ɉ are each optional; ɹ is invoked on whichever one is non-null, where ɉ is the an
        // fragment added under the tag RetryZoom.
        if (this.activity.ıǃ != null) {
            this.activity.ıǃ.ɹ();
        }
        if (this.activity.ɉ != null) {
            this.activity.ɉ.ɹ();
        }
        // ɟ runs only while JalvoLiaSessionActivity.і is non-null.
        if (JalvoLiaSessionActivity.і != null) {
            this.activity.ɟ();
        }
    }
}
