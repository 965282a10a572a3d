package com.jalvolia.sdk;

import android.app.Fragment;

final class JalvoLiaSessionActivityImpl$6 extends aj {
    private JalvoLiaSessionActivityImpl Ι;

    JalvoLiaSessionActivityImpl$6(JalvoLiaSessionActivityImpl jalvoLiaSessionActivityImpl, Fragment fragment) {
        super(fragment);
        this.Ι = jalvoLiaSessionActivityImpl;
    }

    @Override // com.jalvolia.sdk.aj
    public final void Ι() {
        // Puts ʃ in container Ƚ under tag "Results" and on back stack "zoom". Plain commit()
        // throws IllegalStateException after state has been saved.
        this.Ι.getFragmentManager().beginTransaction().replace(this.Ι.Ƚ, this.Ι.ʃ, "Results").addToBackStack("zoom").commit();
    }
}
