/*
 * Collects listener registrations for one FragmentActivity in separate hash sets, next to the
 * activity and a HiddenLifecycleReference built from its lifecycle. The methods here only add to
 * or remove from these sets and never call a listener.
 */
package unnamed;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Lifecycle;

import java.util.HashSet;

/**
 * Holds an activity, a reference to its lifecycle and the listeners registered on it.
 */
public final class ActivityPluginBinding implements PluginBinding {
    /**
     * The lifecycle is wrapped once here; the class keeps only the HiddenLifecycleReference, not
     * the raw Lifecycle.
     */
    public ActivityPluginBinding(
            FragmentActivity activity,
            Lifecycle lifecycle
    ) {
        bindingListeners = new HashSet<>();
        this.activity = activity;
        lifecycleRef = new HiddenLifecycleReference(lifecycle);
    }

    /**
     * HashSet relies on equals and hashCode, so adding an equal listener twice keeps a single
     * entry.
     */
    public final HashSet<ActivityResultListener> activityResultListeners = new HashSet<>();
    public final HashSet<RequestListener> requestListeners = new HashSet<>();
    public final HashSet<NewIntentListener> newIntentListeners = new HashSet<>();
    /**
     * Raw set with no element type, so it accepts objects of any type.
     */
    public final HashSet permissionListeners = new HashSet<>();
    public final HashSet bindingListeners;
    public final FragmentActivity activity;
    public final HiddenLifecycleReference lifecycleRef;

    public final void addActivityResultListener(ActivityResultListener listener) {
        this.activityResultListeners.add(listener);
    }

    public final void addRequestListener(RequestListener listener) {
        this.requestListeners.add(listener);
    }

    /**
     * Request listeners are the only kind this class can remove; removing a listener that was
     * never added leaves the set unchanged.
     */
    public final void removeRequestListener(RequestListener listener) {
        this.requestListeners.remove(listener);
    }

    public final void addNewIntentListener(NewIntentListener listener) {
        newIntentListeners.add(listener);
    }
}
