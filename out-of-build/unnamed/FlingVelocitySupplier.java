/*
 * Supplies a fling velocity limit from a ViewConfiguration on demand, boxed as an Integer: mode 0
 * gives the scaled maximum and any other mode the scaled minimum. Each get call queries the
 * configuration again.
 */
package unnamed;

import android.view.ViewConfiguration;

import androidx.core.util.Supplier;

public final class FlingVelocitySupplier implements Supplier {
    public final int mode;
    public final ViewConfiguration op;

    public FlingVelocitySupplier(ViewConfiguration viewConfiguration, int mode) {
        this.mode = mode;
        this.op = viewConfiguration;
    }

    @Override // androidx.core.util.Supplier
    public final Object get() {
        switch (mode) {
            case 0:
                return Integer.valueOf(op.getScaledMaximumFlingVelocity());
            default:
                return Integer.valueOf(op.getScaledMinimumFlingVelocity());
        }
    }
}
