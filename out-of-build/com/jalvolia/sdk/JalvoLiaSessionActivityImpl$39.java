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

    @Override // android.view.View.OnTouchListener
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        // ACTION_DOWN (0) switches to the highlight background and colour.
        if (motionEvent.getAction() == 0) {
            int highlightColor = ar.ι(this.activity, (JalvoLiaSDK.Ι() ? JalvoLiaSDK.ı : JalvoLiaSDK.ǃ).ι.buttonTextHighlightColor);
            ar.ι(this.button, R.drawable.jalvolia_button_highlight_background);
            this.button.setTextColor(highlightColor);
        } else if (motionEvent.getAction() == 3 || motionEvent.getX() < 0.0f || motionEvent.getX() > this.button.getWidth() || motionEvent.getY() < 0.0f || motionEvent.getY() > this.button.getHeight()) {
            int normalColor = ar.ι(this.activity, (JalvoLiaSDK.Ι() ? JalvoLiaSDK.ı : JalvoLiaSDK.ǃ).ι.buttonTextNormalColor);
            ar.ι(this.button, R.drawable.jalvolia_button_background);
            this.button.setTextColor(normalColor);
        } else if (motionEvent.getAction() == 1) {
            // ACTION_UP (1) inside the bounds routes through performClick and the button's click
            // listener.
            this.button.performClick();
        }
        // Always returns true, so the button's own touch handling never receives these events.
        return true;
    }
}
