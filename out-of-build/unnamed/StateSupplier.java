/*
 * Guava Supplier that delays a call on a SimpleBasePlayer.State and an int until get runs, picking
 * one of three static SimpleBasePlayer helpers by kind (0, 1, otherwise) and returning that
 * helper's result unchanged.
 */
package unnamed;

import androidx.media3.common.SimpleBasePlayer;

import com.google.common.base.Supplier;

public final class StateSupplier implements Supplier {
    public final int kind;
    public final SimpleBasePlayer.State state;
    public final int position;

    public StateSupplier(SimpleBasePlayer.State state, int position, int kind) {
        this.kind = kind;
        this.state = state;
        this.position = position;
    }

    @Override // com.google.common.base.Supplier
    public final Object get() {
        switch (this.kind) {
            case 0:
                return SimpleBasePlayer.w(this.state, this.position);
            case 1:
                return SimpleBasePlayer.O(this.state, this.position);
            default:
                return SimpleBasePlayer.u(this.state, this.position);
        }
    }
}
