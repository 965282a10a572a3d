/*
 * Replaces the contents of container Ƚ with the fragment ʃ under the tag Results and pushes the
 * transaction onto the back stack named zoom. Unlike commitAllowingStateLoss, commit throws if the
 * activity's state is already saved.
 */
package com.jalvolia.sdk;

import android.app.Fragment;

final class JalvoLiaSessionActivityImpl$6 extends aj {
    private JalvoLiaSessionActivityImpl activity;

    JalvoLiaSessionActivityImpl$6(JalvoLiaSessionActivityImpl jalvoLiaSessionActivityImpl, Fragment fragment) {
        super(fragment);
        this.activity = jalvoLiaSessionActivityImpl;
    }

    @Override
    public final void Ι() {
        this.activity.getFragmentManager().beginTransaction().replace(this.activity.Ƚ, this.activity.ʃ, "Results").addToBackStack("zoom").commit();
    }
}
