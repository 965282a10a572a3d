/*
 * Routes check-state changes to one of two handlers chosen by kind. Kind 0 goes to Chip.a with a
 * Chip target, and any other value goes to SignCsrFragment.onTermsChecked.
 */
package unnamed;

import android.widget.CompoundButton;

import com.google.android.material.chip.Chip;
import com.melvomex.eid.ui.SignCsrFragment;

public final class CheckedChangeDispatcher implements CompoundButton.OnCheckedChangeListener {
    public final int kind;
    /**
     * The target must match the handler that kind selects, or the cast in onCheckedChanged throws
     * ClassCastException.
     */
    public final Object target;

    public CheckedChangeDispatcher(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onCheckedChanged(CompoundButton button, boolean isChecked) {
        switch (kind) {
            case 0:
              Chip.a((com.google.android.material.chip.Chip) target, button, isChecked);
              break;
            default:
              SignCsrFragment.onTermsChecked((com.melvomex.eid.ui.SignCsrFragment) target, button, isChecked);
        }
    }
}
