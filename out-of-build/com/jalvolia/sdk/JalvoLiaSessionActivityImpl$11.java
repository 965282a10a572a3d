/*
 * Removes the fragment ʃ and then calls access$5400 on the activity, once the aj base invokes Ι;
 * does nothing while the activity is finishing.
 */
package com.jalvolia.sdk;

import android.app.Fragment;
import android.app.FragmentTransaction;

final class JalvoLiaSessionActivityImpl$11 extends aj {
    private JalvoLiaSessionActivityImpl activity;

    JalvoLiaSessionActivityImpl$11(JalvoLiaSessionActivityImpl jalvoLiaSessionActivityImpl, Fragment fragment) {
        super(fragment);
        this.activity = jalvoLiaSessionActivityImpl;
    }

    @Override
    public final void Ι() {
        if (this.activity.isFinishing()) {
            return;
        }
        FragmentTransaction beginTransaction = this.activity.getFragmentManager().beginTransaction();
        // commitAllowingStateLoss lets the removal commit even after the activity's state has been
        // saved; when ʃ is null, only access$5400 runs.
        if (this.activity.ʃ != null && !this.activity.isFinishing()) {
            beginTransaction.remove(this.activity.ʃ).commitAllowingStateLoss();
        }
        JalvoLiaSessionActivityImpl.access$5400(this.activity);
    }
}
