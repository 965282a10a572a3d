/*
 * Guava Supplier that defers a call to one SimpleBasePlayer static accessor on a captured State
 * until get() is called. The int selector picks the accessor, so one class serves nine lazily
 * computed values.
 */
package unnamed;

import androidx.media3.common.SimpleBasePlayer;

import com.google.common.base.Supplier;

public final class PlayerStateSupplier implements Supplier {
    public final SimpleBasePlayer.State state;
    public final int selector;

    public PlayerStateSupplier(SimpleBasePlayer.State state, int selector) {
        this.selector = selector;
        this.state = state;
    }

    @Override
    public Object get() {
        // Selectors 0 to 7 each map to their own accessor. Every other value, including negatives,
        // falls through to g.
        switch (selector) {
            case 0:
                return SimpleBasePlayer.N(state);
            case 1:
                return SimpleBasePlayer.U(state);
            case 2:
                return SimpleBasePlayer.J(state);
            case 3:
                return SimpleBasePlayer.l0(state);
            case 4:
                return SimpleBasePlayer.I(state);
            case 5:
                return SimpleBasePlayer.f(state);
            case 6:
                return SimpleBasePlayer.z(state);
            case 7:
                return SimpleBasePlayer.n(state);
            default:
                return SimpleBasePlayer.g(state);
        }
    }
}
