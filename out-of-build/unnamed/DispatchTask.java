/*
 * A single Runnable type that carries many unrelated deferred jobs: the int kind set at
 * construction picks a branch in run(), and that branch casts payload to the type it expects. A
 * payload of the wrong type for its kind makes run() throw ClassCastException. The jobs cover
 * camera focus and parameter updates, a due-time work queue, playback progress and completion
 * events, texture teardown, a view crop-scale step, and draining background messaging work. Kind 9
 * keeps taking work items until none remain, then posts a kind-8 task that wraps itself to the
 * messenger's handler. Any kind without its own case counts down a CountDownLatch payload.
 */
package unnamed;

import android.app.job.JobParameters;
import android.app.job.JobWorkItem;
import android.content.Intent;
import android.graphics.PointF;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.location.Location;
import android.os.Handler;
import android.util.Log;
import android.view.TextureView;
import android.view.ViewTreeObserver;

import io.flutter.plugins.firebase.messaging.FlutterFirebaseMessagingBackgroundService;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicBoolean;

public final class DispatchTask implements Runnable {
    /**
     * Holds the object the selected branch works on; its runtime type must match what the kind's
     * case casts it to.
     */
    public final Object payload;
    /**
     * Selects the branch in run(); 0 to 12 have their own cases, and every other value takes the
     * default latch countdown.
     */
    public final int kind;

    public DispatchTask(Object payload, int kind) {
        this.kind = kind;
        this.payload = payload;
    }

    /**
     * Always builds a kind-2 task whose payload is the controller, so run() refreshes that
     * controller's camera parameters.
     */
    public DispatchTask(CameraController2 controller, Location location) {
        this.kind = 2;
        this.payload = controller;
    }

    @Override
    public void run() {
        switch (kind) {
            case 0: {
                FocusRequest request = (FocusRequest) payload;
                ((CameraController2) request.owner).gestureHandler.onGesture((GestureType) request.gesture, false, (PointF) request.point);
                return;
            }
            case 1: {
                FocusContext context = (FocusContext) payload;
                ((CameraController2) context.request.owner).camera.cancelAutoFocus();
                Camera.Parameters parameters = ((CameraController2) context.request.owner).camera.getParameters();
                int maxNumFocusAreas = parameters.getMaxNumFocusAreas();
                int maxNumMeteringAreas = parameters.getMaxNumMeteringAreas();
                // Focus and metering areas are cleared only when the device reports a positive
                // maximum for that kind of area; a maximum of 0 leaves the parameter untouched.
                if (maxNumFocusAreas > 0) {
                    parameters.setFocusAreas(null);
                }
                if (maxNumMeteringAreas > 0) {
                    parameters.setMeteringAreas(null);
                }
                ((CameraController2) context.request.owner).adjustParameters(parameters);
                ((CameraController2) context.request.owner).camera.setParameters(parameters);
                return;
            }
            case 2: {
                CameraController2 controller = (CameraController2) payload;

                // Reads the parameters, lets the controller configure them, then writes them back;
                // configuration would be lost if setParameters were skipped.
                Camera.Parameters parameters = ((CameraController2) payload).camera.getParameters();
                controller.configureParameters(parameters);
                ((CameraController2) payload).camera.setParameters(parameters);
                return;
            }
            case 3: {
                FocusRequest taskHandler = (FocusRequest) ((TaskHolder) payload).value;

                Pipeline pipelineOwner = (Pipeline) taskHandler.owner;

                // Step A runs before step B, each against the same pipeline owner.
                PipelineStep[] steps = {new PipelineStepA(pipelineOwner, 0), new PipelineStepB(1)};
                new StepSequence(Arrays.asList(steps)).execute(pipelineOwner);
                return;
            }
            case 4: {
                // Pick the first task that is due and hand it to the main thread.
                DelayedTask task = null;
                // The lock covers both the scheduled flag and the queue. While the flag is set,
                // later runs pick nothing. Otherwise the first due entry in deque order wins, not
                // the earliest: for a queue [due 100, due 50] at time 80, the second entry is
                // picked.
                synchronized (((WorkQueue) payload).lock) {
                    if (!((WorkQueue) payload).scheduled) {
                        long now = System.currentTimeMillis();
                        for (DelayedTask cur : (ArrayDeque<DelayedTask>) ((WorkQueue) payload).queue) {
                            if (cur.dueTime <= now) {
                                task = cur;
                                break;
                            }
                        }
                        if (task != null) {
                            ((WorkQueue) payload).scheduled = true;
                        }
                    }
                }

                if (task != null) {
                    WorkQueue workQueue = (WorkQueue) payload;
                    MainThreadPoster poster = workQueue.owner.handler.poster;
                    PostedTask taskRunner = new PostedTask(workQueue, task, poster, 2);
                    poster.getClass();
                    // Runs the task inline when already on the poster's thread, so same-thread
                    // callers skip a round trip through the handler.
                    if (Thread.currentThread() == poster.thread) {
                        taskRunner.run();
                    } else {
                        poster.handler.post(taskRunner);
                    }
                }
                return;
            }
            case 5: {
                PlayerController controller = (PlayerController) payload;
                // If getDuration throws, the event still goes out with duration 0. The long is
                // narrowed to int for the map.
                long duration = 0;
                try {
                    duration = controller.messageUtils.getDuration();
                } catch (Exception e) {
                    System.out.println(e.toString());
                }
                controller.getClass();
                PlaybackProgressReporter reporter = controller.reporter;
                reporter.getClass();
                HashMap map = new HashMap<>();
                map.put("duration", (int) duration);
                map.put("state", reporter.getStatusOrdinal());
                reporter.sendEvent("startPlayerCompleted", map);
                return;
            }
            case 6: {
                PlayerController controller = (PlayerController) ((PlayerTaskHolder) payload).controller;
                try {
                    MessageUtils messageUtils = controller.messageUtils;
                    if (messageUtils != null) {
                        long pos = messageUtils.getPosition();
                        long dur = controller.messageUtils.getDuration();

                        // Clamps the position to the duration: a position of 5200 with a duration
                        // of 5000 is reported as 5000.
                        if (pos > dur) {
                            pos = dur;
                        }

                        // No update is sent while messageUtils is null.
                        controller.reporter.sendProgressUpdate(pos, dur);
                    }
                } catch (Exception e) {
                    StringBuilder logMessage = new StringBuilder("Exception: ");
                    logMessage.append(e.toString());
                    controller.reporter.log(LogLevel.DBG, logMessage.toString());
                    controller.reset();
                    controller.reporter.sendResult("stopPlayerCompleted", true, true);
                }
                return;
            }
            case 7: {
                TextureHolder textureHolder = ((TextureOwner) payload).state.holder;
                SurfaceTexture surfaceTexture = textureHolder.surfaceTexture;
                // The listener is detached before release so no frame callback reaches a released
                // texture. The field is then nulled, so a second run skips this block.
                if (surfaceTexture != null) {
                    surfaceTexture.setOnFrameAvailableListener(null);
                    textureHolder.surfaceTexture.release();
                    textureHolder.surfaceTexture = null;
                }
                TextureReleaser textureReleaser = textureHolder.releaser;
                // The releaser is invoked once and cleared, which keeps repeated runs from
                // releasing twice.
                if (textureReleaser != null) {
                    textureReleaser.release();
                    textureHolder.releaser = null;
                }
                return;
            }
            case 8:
                ((io.flutter.plugins.firebase.messaging.a) ((CameraMessenger) ((DispatchTask) payload).payload).engine).c();
                return;

            case 9:
                // Drain pending work, taking job scheduler items before the local queue.
                while (true) {
                    io.flutter.plugins.firebase.messaging.a engine = (io.flutter.plugins.firebase.messaging.a) ((CameraMessenger) payload).engine;
                    BinderHolder binder = engine.a;
                    WorkItem work;
                    found: {
                        if (binder != null) {
                            JobWorkItem jobItem = null;
                            synchronized (binder.lock) {
                                JobParameters params = binder.params;
                                if (params != null) {
                                    try {
                                        // A SecurityException is logged and treated as no item, so
                                        // the loop falls back to the list.
                                        jobItem = params.dequeueWork();
                                    } catch (SecurityException e) {
                                        Log.e("JobServiceEngineImpl", "Failed to run mParams.dequeueWork()!", e);
                                    }
                                }
                            }
                            if (jobItem != null) {
                                // Extras must be unparcelled with the service's class loader, or
                                // app-defined classes in the intent could fail to load.
                                jobItem.getIntent().setExtrasClassLoader(binder.service.getClassLoader());
                                work = new IntentHolder(binder, jobItem);
                                break found;
                            }
                        }
                        ArrayList<WorkItem> arrayList = engine.e;
                        synchronized (arrayList) {
                            if (engine.e.size() > 0) {
                                work = (WorkItem) engine.e.remove(0);
                            } else {
                                work = null;
                            }
                        }
                    }
                    // With nothing left, hands a kind-8 task wrapping this one to the messenger's
                    // handler and ends the loop.
                    if (work == null) {
                        ((Handler) ((CameraMessenger) payload).handler).post(new DispatchTask(this, 8));
                        return;
                    }
                    io.flutter.plugins.firebase.messaging.a engine2 = (io.flutter.plugins.firebase.messaging.a) ((CameraMessenger) payload).engine;
                    Intent intent = work.getIntent();
                    FlutterFirebaseMessagingBackgroundService flutterEngine = (FlutterFirebaseMessagingBackgroundService) engine2;
                    flutterEngine.getClass();
                    delivered: {
                        // Delivery to Dart is tried only when a non-zero callback handle is
                        // stored; otherwise the message is logged as unhandled and dropped.
                        if (AppContext.instance.getSharedPreferences("io.flutter.firebase.messaging.callback", 0).getLong("callback_handle", 0L) != 0L) {
                            List pending = FlutterFirebaseMessagingBackgroundService.h;
                            synchronized (pending) {
                                // While the flag is false, the intent is added to the static
                                // pending list and the delivery block is left; the pending list is
                                // locked for the check and the add.
                                if (!((AtomicBoolean) FlutterFirebaseMessagingBackgroundService.i.b).get()) {
                                    Log.i("FLTFireMsgService", "Service has not yet started, messages will be queued.");
                                    pending.add(intent);
                                    break delivered;
                                }
                            }
                            // Blocks this worker thread until the main-looper task counts the
                            // latch down. An interrupt is logged and the item is still completed.
                            CountDownLatch countDownLatch = new CountDownLatch(1);
                            new Handler(flutterEngine.getMainLooper()).post(new DeliverIntentTask(intent, countDownLatch, 15));
                            try {
                                countDownLatch.await();
                            } catch (InterruptedException e) {
                                Log.i("FLTFireMsgService", "Exception waiting to execute Dart callback", e);
                            }
                        } else {
                            Log.w("FLTFireMsgService", "A background message could not be handled in Dart as no onBackgroundMessage handler has been registered.");
                        }
                    }
                    // Reached for every item, whether it was delivered, queued or dropped, so each
                    // dequeued item is completed once.
                    work.complete();
                }

            case 10: {
                // Scale the view so the content fills it without distortion.
                CropTarget cropTarget = (CropTarget) payload;
                // Any zero dimension skips the whole step, which avoids dividing by a zero ratio.
                if (cropTarget.targetHeight != 0 && cropTarget.targetWidth != 0 && cropTarget.viewHeight != 0 && cropTarget.viewWidth != 0) {
                    AspectRatio viewAspect = AspectRatio.of(cropTarget.viewWidth, cropTarget.viewHeight);
                    AspectRatio targetAspect = AspectRatio.of(cropTarget.targetWidth, cropTarget.targetHeight);
                    float viewRatio = viewAspect.value();
                    float targetRatio = targetAspect.value();
                    float scaleX = 1.0f;
                    float scaleY = 1.0f;

                    // Only one axis is scaled up. With a view ratio of 2.0 and a target ratio of
                    // 1.5, scaleY becomes 2.0 / 1.5 ≈ 1.333 and scaleX stays 1. With the ratios
                    // reversed, scaleX becomes 1.333 instead.
                    if (viewRatio >= targetRatio) {
                        scaleY = viewAspect.value() / targetAspect.value();
                    } else {
                        scaleX = targetAspect.value() / viewAspect.value();
                    }

                    ((TextureView) cropTarget.view).setScaleX(scaleX);
                    ((TextureView) cropTarget.view).setScaleY(scaleY);
                    // Treats the view as zoomed only when either scale is above 1.02, so stretches
                    // of up to 2% do not count.
                    cropTarget.zoomed = scaleX > 1.02f || scaleY > 1.02f;

                    Logger textLogger = CropHelper.logger;
                    textLogger.getClass();
                    textLogger.log(1, "crop:", "applied scaleX=", Float.valueOf(scaleX));
                    Logger logger = CropHelper.logger;
                    logger.getClass();
                    logger.log(1, "crop:", "applied scaleY=", Float.valueOf(scaleY));
                }
                return;
            }

            case 11: {
                DelayedRunner runner = (DelayedRunner) payload;
                io.flutter.plugin.platform.a task = runner.task;
                // Reposts the stored task on the runner's handler to run 128 ms later.
                runner.handler.postDelayed(task, 128L);
                return;
            }

            case 12: {
                DrawListener drawListener = (DrawListener) payload;
                ViewTreeObserver viewTreeObserver = drawListener.view.getViewTreeObserver();
                // Unregisters the listener from its own view's observer, so it receives no further
                // draw callbacks.
                viewTreeObserver.removeOnDrawListener(drawListener);
                return;
            }

            default:
                ((CountDownLatch) payload).countDown();
        }
    }
}
