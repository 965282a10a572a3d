/*
 * A Runnable whose constructor chooses its work: the first two constructors set kind 0 or 1 and
 * pass the stored CameraX, Context, Executor, request id, Completer and token to CameraX.e or
 * CameraX.a, while the third sets kind 2 and hands a platform-channel message to its handler. The
 * fields take a different meaning for each kind, so run casts each one back to the type that the
 * matching constructor stored. For kind 2, run ends an async trace section named after the
 * channel, handles the message inside its own traced section, and calls cleanupMessageData with
 * the token from a finally block.
 */
package unnamed;

import android.content.Context;
import android.util.Log;

import androidx.camera.core.CameraX;
import androidx.concurrent.futures.CallbackToFutureAdapter;
import androidx.tracing.Trace;

import io.flutter.embedding.engine.FlutterJNI;

import java.nio.ByteBuffer;
import java.util.concurrent.Executor;

public final class TaskRunnable3 implements Runnable {
    public final int kind;
    public final Object target;
    public final Object context;
    public final Object argument;
    public final int requestId;
    public final Object payload;
    public final long token;

    public TaskRunnable3(CameraX target, Executor argument, long token, int requestId, Context context, CallbackToFutureAdapter.Completer payload) {
        this.kind = 0;
        this.target = target;
        this.argument = argument;
        this.token = token;
        this.requestId = requestId;
        this.context = context;
        this.payload = payload;
    }

    /**
     * The parameter types match the first constructor; only their order differs, and that order
     * selects kind 1 and CameraX.a instead of kind 0 and CameraX.e.
     */
    public TaskRunnable3(CameraX target, Context context, Executor argument, int requestId, CallbackToFutureAdapter.Completer payload, long token) {
        this.kind = 1;
        this.target = target;
        this.context = context;
        this.argument = argument;
        this.requestId = requestId;
        this.payload = payload;
        this.token = token;
    }

    /**
     * For kind 2, argument is the channel name, context the HandlerEntry (possibly null), payload
     * the message buffer (possibly null), requestId the reply id, and token the value later passed
     * to cleanupMessageData.
     */
    public TaskRunnable3(MessageDispatcher target, String argument, int requestId, HandlerEntry context, ByteBuffer payload, long token) {
        this.kind = 2;
        this.target = target;
        this.argument = argument;
        this.requestId = requestId;
        this.context = context;
        this.payload = payload;
        this.token = token;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0: {
                CameraX cameraX = (CameraX) this.target;
                long messageToken = this.token;
                int id = this.requestId;
                Executor executor = (Executor) this.argument;
                CameraX.e(cameraX, (Context) this.context, executor, id, (CallbackToFutureAdapter.Completer) this.payload, messageToken);
                return;
            }
            case 1: {
                CameraX cameraX = (CameraX) this.target;
                Executor executor = (Executor) this.argument;
                int id = this.requestId;
                CameraX.a(cameraX, (Context) this.context, executor, id, (CallbackToFutureAdapter.Completer) this.payload, this.token);
                return;
            }
            // Reached for kind 2, which only the third constructor sets.
            default: {
                long messageToken = this.token;
                FlutterJNI flutterJNI = ((MessageDispatcher) this.target).flutterJni;
                String channel = (String) this.argument;
                // endAsyncSection pairs with its begin call by both name and id, so this name and
                // requestId must match the ones used when the section began.
                String sectionName = TraceSections.sectionName("PlatformChannel ScheduleHandler on " + channel);
                int id = this.requestId;
                Trace.endAsyncSection(sectionName, id);
                try {
                    TraceSections.begin("DartMessenger#handleMessageFromDart on " + channel);
                    HandlerEntry handlerEntry = (HandlerEntry) this.context;
                    ByteBuffer byteBuffer = (ByteBuffer) this.payload;
                    try {
                        // Without a handler, an empty response is still sent for id, so the
                        // request is always answered.
                        if (handlerEntry != null) {
                            try {
                                handlerEntry.handler.handleMessage(byteBuffer, new MessageReply(flutterJNI, id));
                            } catch (Exception exception) {
                                // An Exception from the handler is logged and then answered with
                                // an empty response for id.
                                Log.e("DartMessenger", "Uncaught exception in binary message listener", exception);
                                flutterJNI.invokePlatformMessageEmptyResponseCallback(id);
                            } catch (Error error) {
                                // An Error goes to the thread's uncaught exception handler when
                                // one is set; otherwise it is rethrown to the outer catch.
                                Thread thread = Thread.currentThread();
                                if (thread.getUncaughtExceptionHandler() != null) {
                                    thread.getUncaughtExceptionHandler().uncaughtException(thread, error);
                                } else {
                                    throw error;
                                }
                            }
                        } else {
                            flutterJNI.invokePlatformMessageEmptyResponseCallback(id);
                        }
                        // Once handling ends, a direct buffer's limit is set to 0, leaving nothing
                        // readable in it before cleanupMessageData runs.
                        if (byteBuffer != null && byteBuffer.isDirect()) {
                            byteBuffer.limit(0);
                        }
                    } catch (Throwable throwable) {
                        // End the trace section without hiding the original failure.
                        try {
                            Trace.endSection();
                        } catch (Throwable suppressed) {
                            throwable.addSuppressed(suppressed);
                        }
                        throw throwable;
                    }
                    // Closes the section opened by TraceSections.begin on the normal path; the
                    // catch above closes it on the failure path, so it is closed once on each.
                    Trace.endSection();
                } finally {
                    // Runs on every exit, including rethrown failures, so the message data for
                    // token is cleaned up exactly once per run.
                    flutterJNI.cleanupMessageData(messageToken);
                }
                return;
            }
        }
    }
}
