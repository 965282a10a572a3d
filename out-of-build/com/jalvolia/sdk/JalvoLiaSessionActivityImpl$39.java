/*
 * Drives a button's pressed look by hand. Touch-down applies the highlight drawable and colour, a
 * cancel or any event outside the bounds restores the normal look, and a release inside calls
 * performClick. That click reaches the button's click listener, such as
 * JalvoLiaSessionActivityImpl$36, which also resets the look.
 */
package com.jalvolia.sdk;

import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;

final class JalvoLiaSessionActivityImpl$39 implements View.OnTouchListener {
    private JalvoLiaSessionActivityImpl activity;
    private Button button;

    JalvoLiaSessionActivityImpl$39(JalvoLiaSessionActivityImpl jalvoLiaSessionActivityImpl, Button button) {
        this.activity = jalvoLiaSessionActivityImpl;
        this.button = button;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        // ACTION_DOWN switches to the highlight background and colour.
        if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
            int highlightColor = ar.ι(this.activity, (JalvoLiaSDK.Ι() ? JalvoLiaSDK.ı : JalvoLiaSDK.ǃ).ι.buttonTextHighlightColor);
            ar.ι(this.button, R.drawable.jalvolia_button_highlight_background);
            this.button.setTextColor(highlightColor);
        } else if (motionEvent.getAction() == MotionEvent.ACTION_CANCEL || motionEvent.getX() < 0.0f || motionEvent.getX() > this.button.getWidth() || motionEvent.getY() < 0.0f || motionEvent.getY() > this.button.getHeight()) {
            int normalColor = ar.ι(this.activity, (JalvoLiaSDK.Ι() ? JalvoLiaSDK.ı : JalvoLiaSDK.ǃ).ι.buttonTextNormalColor);
            ar.ι(this.button, R.drawable.jalvolia_button_background);
            this.button.setTextColor(normalColor);
        } else if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
            // ACTION_UP inside the bounds routes through performClick and the button's click
            // listener.
            this.button.performClick();
        }
        // Returning true consumes every event, which bypasses the view's own touch handling and
        // pressed state.
        return true;
    }
}
