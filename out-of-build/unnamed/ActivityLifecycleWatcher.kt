package unnamed

import android.app.Activity
import android.app.Application
import android.os.Bundle

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner

class ActivityLifecycleWatcher(private val thisActivity: FragmentActivity) :
    Application.ActivityLifecycleCallbacks, DefaultLifecycleObserver {

    /**
     * Handles the onStop callback of the activity's lifecycle.
     *
     * @param owner The LifecycleOwner associated with the activity.
     */
    override fun onStop(owner: LifecycleOwner) {
        // Lifecycle onStop is forwarded to the activity callback, which does nothing, so stopping
        // has no effect here.
        onActivityStopped(thisActivity)
    }

    /**
     * Handles the onDestroy callback of the activity's lifecycle.
     *
     * @param owner The LifecycleOwner associated with the activity.
     */
    override fun onDestroy(owner: LifecycleOwner) {
        // Lifecycle onDestroy is forwarded to the activity callback, so either path removes the
        // registration once the activity is gone.
        onActivityDestroyed(thisActivity)
    }

    override fun onActivityPaused(activity: Activity) {}

    override fun onActivityResumed(activity: Activity) {}

    override fun onActivityStarted(activity: Activity) {}

    override fun onCreate(owner: LifecycleOwner) {}

    /**
     * Called when an activity is destroyed. If the current activity is the one being destroyed,
     * and it has an application context, unregister the activity lifecycle callbacks.
     *
     * @param activity The activity being destroyed.
     */
    override fun onActivityDestroyed(activity: Activity) {
        // Callbacks from other activities are ignored; only this watcher's own activity
        // unregisters it.
        if (this.thisActivity == activity) {
            // The application context is cast to Application, which the unregister call needs; a
            // null context skips the unregister.
            if (activity.applicationContext != null) {
                (activity.applicationContext as Application).unregisterActivityLifecycleCallbacks(
                    this
                )
            }
        }
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}

    override fun onActivityCreated(activity: Activity, bundle: Bundle?) {}

    override fun onActivityStopped(activity: Activity) {}

    override fun onPause(owner: LifecycleOwner) {}

    override fun onResume(owner: LifecycleOwner) {}

    override fun onStart(owner: LifecycleOwner) {}
}
