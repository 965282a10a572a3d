/*
 * Restores the button's normal background drawable and normal text colour, then runs the supplied
 * action; JalvoLiaSessionActivityImpl$39 applies the highlight look on touch-down and reaches this
 * listener through performClick.
 */
package com.jalvolia.sdk;

import android.view.View;
import android.widget.Button;

final class JalvoLiaSessionActivityImpl$36 implements View.OnClickListener {
    private JalvoLiaSessionActivityImpl activity;
    private Button button;
    private Runnable action;

    JalvoLiaSessionActivityImpl$36(JalvoLiaSessionActivityImpl jalvoLiaSessionActivityImpl, Button button, Runnable runnable) {
        this.activity = jalvoLiaSessionActivityImpl;
        this.button = button;
        this.action = runnable;
    }

    @Override
    public final void onClick(View view) {
        // Colours come from JalvoLiaSDK.ı when JalvoLiaSDK.Ι() is true, otherwise from JalvoLiaSDK.ǃ.
        int textColor = ar.ι(this.activity, (JalvoLiaSDK.Ι() ? JalvoLiaSDK.ı : JalvoLiaSDK.ǃ).ι.buttonTextNormalColor);
        ar.ι(this.button, R.drawable.jalvolia_button_background);
        this.button.setTextColor(textColor);
        // The action runs after the look is reset, so any changes it makes to the button are
        // applied last.
        this.action.run();
    }
}
