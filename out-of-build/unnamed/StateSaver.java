/*
 * A SavedStateProvider that forwards saveState according to kind: 0 goes to ComponentActivity.i, 1
 * to FragmentActivity.l, 2 to FragmentManager.b, and any other value to SavedStateHandle.a, each
 * receiving the stored owner. The owner must be of the type cast for its kind.
 */
package unnamed;

import android.os.Bundle;

import androidx.activity.ComponentActivity;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.SavedStateHandle;
import androidx.savedstate.SavedStateRegistry;

public final class StateSaver
        implements SavedStateRegistry.SavedStateProvider {
    public final Object owner;
    public final int kind;

    public StateSaver(Object savedStateRegistryOwner, int kind) {
        this.kind = kind;
        this.owner = savedStateRegistryOwner;
    }

    @Override
    public final Bundle saveState() {
        // Every case returns, so nothing falls through; for example, kind 3 or -1 reaches the
        // SavedStateHandle call after the switch.
        switch (this.kind) {
            case 0: {
                return ComponentActivity.i((ComponentActivity) this.owner);
            }
            case 1: {
                return FragmentActivity.l((FragmentActivity) this.owner);
            }
            case 2: {
                return FragmentManager.b((FragmentManager) this.owner);
            }
        }
        return SavedStateHandle.a((SavedStateHandle) this.owner);
    }
}
