package unnamed;

import androidx.lifecycle.Lifecycle;

/** Flutter engine stand-in (host): keeps the activity's lifecycle for the plugins. */
public final class HiddenLifecycleReference {
    public final Lifecycle lifecycle;

    public HiddenLifecycleReference(Lifecycle lifecycle) {
        this.lifecycle = lifecycle;
    }
}
