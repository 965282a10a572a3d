/*
 * Forwards window focus changes to a visibility controller reached through a delegate's lifecycle
 * handler and engine connection. Nothing happens unless the delegate reports itself attached for
 * this event, and the update is skipped when there is no engine connection.
 */
package unnamed;

import android.view.ViewTreeObserver;

public final class WindowFocusForwarder implements ViewTreeObserver.OnWindowFocusChangeListener {
  public final ActivityHostDelegate mDelegate;

  public WindowFocusForwarder(ActivityHostDelegate delegate) {
    mDelegate = delegate;
  }

  @Override
  public final void onWindowFocusChanged(boolean hasFocus) {
    if (mDelegate.isAttachedForEvent("onWindowFocusChanged")) {
      HostLifecycleHandler hostLifecycleHandler = mDelegate.lifecycleHandler;
      // ensureAttached runs before the host and engine connection are read.
      hostLifecycleHandler.ensureAttached();
      // Dereferences host, so a null host throws NullPointerException here.
      hostLifecycleHandler.host.getClass();
      EngineConnection engineConnection = hostLifecycleHandler.engineConnection;
      if (engineConnection != null) {
        VisibilityController visibilityController = engineConnection.visibilityController;
        // Both branches pass the controller's current state; they differ only in the flag, which
        // always equals hasFocus.
        if (hasFocus) {
          visibilityController.update((VisibilityState) visibilityController.state, true);
        } else {
          visibilityController.update((VisibilityState) visibilityController.state, false);
        }
      }
    }
  }
}
