package com.jalvolia.sdk;

import android.view.View;
import android.widget.Button;

final class JalvoLiaSessionActivityImpl$36 implements View.OnClickListener {
    private JalvoLiaSessionActivityImpl ι;
    private Button Ι;
    private Runnable ı;

    JalvoLiaSessionActivityImpl$36(JalvoLiaSessionActivityImpl jalvoLiaSessionActivityImpl, Button button, Runnable runnable) {
        this.ι = jalvoLiaSessionActivityImpl;
        this.Ι = button;
        this.ı = runnable;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        // Colours come from JalvoLiaSDK.ı when JalvoLiaSDK.Ι() is true, otherwise from JalvoLiaSDK.ǃ.
        int textColor = ar.ι(this.ι, (JalvoLiaSDK.Ι() ? JalvoLiaSDK.ı : JalvoLiaSDK.ǃ).ι.buttonTextNormalColor);
        // The normal look is restored before the action runs, so the button does not stay
        // highlighted.
        ar.ι(this.Ι, R.drawable.jalvolia_button_background);
        this.Ι.setTextColor(textColor);
        this.ı.run();
    }
}
