package com.jalvolia.sdk;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

final class JalvoLiaSessionActivityImpl$16 extends AnimatorListenerAdapter {
    private View view;

    JalvoLiaSessionActivityImpl$16(View view) {
        this.view = view;
    }

    @Override
    public final void onAnimationEnd(Animator animator) {
        // INVISIBLE, not GONE, so the faded view keeps its layout space.
        this.view.setVisibility(View.INVISIBLE);
    }
}
