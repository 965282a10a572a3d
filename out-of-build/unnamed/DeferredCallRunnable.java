/*
 * Holds a target and three arguments and, when run, performs one of twelve deferred calls chosen
 * by kind, casting the stored objects to the types that call needs. Kinds 0, 1, 2, 5, 6 and 9
 * forward straight to a static helper. Kinds 3, 4, 7, 8, 10 and the default carry their own logic
 * for Firebase app setup, error replies, dynamic shortcuts, window callbacks and view screenshots.
 * The work happens on whichever thread runs the instance.
 */
package unnamed;

import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.Window;

import androidx.camera.core.DynamicRange;
import androidx.camera.core.ImageCapture;
import androidx.camera.core.processing.DefaultSurfaceProcessor;
import androidx.camera.core.processing.concurrent.DualSurfaceProcessor;
import androidx.concurrent.futures.CallbackToFutureAdapter;
import androidx.core.content.pm.ShortcutInfoCompat;
import androidx.core.content.pm.ShortcutManagerCompat;
import androidx.media3.exoplayer.source.MediaLoadData;
import androidx.media3.exoplayer.source.MediaSource;
import androidx.media3.exoplayer.source.MediaSourceEventListener;
import androidx.work.Configuration;
import androidx.work.impl.Schedulers;
import androidx.work.impl.WorkDatabase;
import androidx.work.impl.model.WorkGenerationalId;

import com.google.android.datatransport.TransportScheduleCallback;
import com.google.android.datatransport.runtime.EventInternal;
import com.google.android.datatransport.runtime.TransportContext;
import com.google.android.datatransport.runtime.scheduling.DefaultScheduler;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseApp;
import com.google.firebase.FirebaseOptions;

import io.flutter.plugins.firebase.core.FlutterFirebasePlugin;
import io.sentry.ILogger;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executor;

public final class DeferredCallRunnable implements Runnable {
  public final int kind;
  public final Object target;
  public final Object arg1;
  public final Object arg2;
  public final Object arg3;

  /**
   * kind selects the branch in run. The meaning of target and arg1 to arg3 depends entirely on it,
   * and a mismatch fails with ClassCastException only when run.
   */
  public DeferredCallRunnable(final Object target, final Object arg1, final Object arg2,
      final Object arg3, final int kind) {
    this.kind = kind;
    this.target = target;
    this.arg1 = arg1;
    this.arg2 = arg2;
    this.arg3 = arg3;
  }

  @Override
  public final void run() {
    // The forwarding kinds pass target and then the three arguments, in that order, to the helper.
    switch (this.kind) {
      case 0:
        DefaultScheduler.b(
            (DefaultScheduler) this.target,
            (TransportContext) this.arg1,
            (TransportScheduleCallback) this.arg2,
            (EventInternal) this.arg3);

        break;

      case 1:
        DefaultSurfaceProcessor.d(
            (DefaultSurfaceProcessor) this.target,
            (DynamicRange) this.arg1,
            (Map) this.arg2,
            (CallbackToFutureAdapter.Completer) this.arg3);

        break;

      case 2:
        DualSurfaceProcessor.h(
            (DualSurfaceProcessor) this.target,
            (DynamicRange) this.arg1,
            (Map) this.arg2,
            (CallbackToFutureAdapter.Completer) this.arg3);

        break;

      case 3:
        final var options = (AppOptions) this.arg1;
        final var task = (TaskCompletionSource) this.arg3;

        final var loaded = AppInfoCollector.names;

        final var collector = (AppInfoCollector) this.target;
        // getClass on the target throws NullPointerException before any Firebase work if the
        // collector is missing.
        collector.getClass();

        final var appKey = (String) this.arg2;

        FirebaseOptions firebaseOptions;

        try {
          firebaseOptions =
              new FirebaseOptions.Builder()
                  .setApiKey(options.apiKey)
                  .setApplicationId(options.applicationId)
                  .setDatabaseUrl(options.databaseUrl)
                  .setGcmSenderId(options.gcmSenderId)
                  .setProjectId(options.projectId)
                  .setStorageBucket(options.storageBucket)
                  .setGaTrackingId(options.gaTrackingId)
                  .build();

          // Looper.prepare throws if this thread already has a looper, so the exception is
          // swallowed and the call works on threads both with and without one.
          try {
            Looper.prepare();
          } catch (Exception ignore) {
          }

          final var appName = options.name;

          FirebaseApp firebaseApp;

          // The app name is recorded under appKey only when one is given; the FirebaseApp itself
          // is always registered under appKey.
          if (appName != null) {
            AppInfoCollector.names.put(appKey, appName);
          }

          firebaseApp = FirebaseApp.initializeApp(collector.context, firebaseOptions, appKey);

          final var appInfoSource = new TaskCompletionSource<AppInfoResult>();

          // Collect the app info on the cached thread pool and wait for its result.
          FlutterFirebasePlugin.cachedThreadPool.execute(
              new DispatchRunnable(collector, firebaseApp, appInfoSource, 11));

          // Blocks this thread until DispatchRunnable completes appInfoSource. A failure there, or
          // in building options or initialising the app, reaches the caller through
          // task.setException.
          final var appInfo = (AppInfoResult) Tasks.await(appInfoSource.getTask());

          task.setResult(appInfo);
        } catch (Exception throwable) {
          task.setException(throwable);
        }

        break;

      case 4:
        // Kinds 4 and 7 behave identically: they report an error through the sender's result,
        // passing arg1, arg2 and arg3 in order.
        final var sender = (PigeonSender) this.target;

        sender.result.error((String) this.arg1, (String) this.arg2, this.arg3);

        break;

      case 5:
        final var imgCapture = (ImageCapture) this.target;

        ImageCapture.e(
            imgCapture,
            (ImageCapture.OutputFileOptions) this.arg1,
            (Executor) this.arg2,
            (ImageCapture.OnImageSavedCallback) this.arg3);

        break;

      case 6:
        final var dispatcher = (MediaSourceEventListener.EventDispatcher) this.target;

        MediaSourceEventListener.EventDispatcher.b(
            dispatcher,
            (MediaSourceEventListener) this.arg1,
            (MediaSource.MediaPeriodId) this.arg2,
            (MediaLoadData) this.arg3);

        break;

      case 7:
        final var sender2 = (PigeonSender) this.target;

        sender2.result.error((String) this.arg1, (String) this.arg2, this.arg3);

        break;

      case 8:
        var success = false;
        final var shortcuts = (ArrayList<ShortcutInfoCompat>) this.arg1;

        final var holder = (ShortcutHolder) this.target;
        holder.getClass();

        // Any exception from setDynamicShortcuts leaves success false. The outcome is still
        // wrapped in a BooleanCallbackTask and run by the executor in arg2, so the callback task
        // runs in both cases.
        try {
          ShortcutManagerCompat.setDynamicShortcuts(holder.context, shortcuts);

          success = true;
        } catch (Exception ignore) {
        }

        final var booleanTask = new BooleanCallbackTask(success, (ShortcutChannel) this.arg3);

        ((ExecutorFactory) this.arg2).execute(booleanTask);

        break;

      case 9:
        Schedulers.b(
            (List) this.target,
            (WorkGenerationalId) this.arg1,
            (Configuration) this.arg2,
            (WorkDatabase) this.arg3);

        break;

      case 10:
        final var window = (Window) this.target;

        Window.Callback originalCallback;
        View decorView;

        // peekDecorView does not create the decor view. When none exists yet nothing happens, not
        // even restoring the window callback.
        decorView = window.peekDecorView();
        if (decorView != null) {
          originalCallback = (Window.Callback) this.arg1;
          window.setCallback(originalCallback);

          io.sentry.android.core.internal.util.g.b(
              decorView, (Runnable) this.arg2, (io.sentry.android.core.c0) this.arg3);
        }

        break;

      default:
        final var view = (View) this.target;
        final var canvas = (Canvas) this.arg1;

        final var logger = (ILogger) this.arg2;
        final var latch = (CountDownLatch) this.arg3;

        // The latch is counted down in finally, so a thread waiting on it is released whether draw
        // succeeds or throws. Failures are logged at error level and never rethrown.
        try {
          view.draw(canvas);
        } catch (Throwable e) {
          logger.c(io.sentry.i3.ERROR, "Taking screenshot failed (view.draw).", e);
        } finally {
          latch.countDown();
        }

        return;
    }
  }
}
