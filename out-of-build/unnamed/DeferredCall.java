/*
 * Wraps one deferred action as a Runnable so it can be posted to a handler or executor. The
 * constructor stores a target and a selector, and run casts the target to the type that selector
 * expects and performs a single action on it. Case 12 is the only branch that reposts itself,
 * forming a polling loop that releases collected objects and notifies the Dart side until the
 * cleaner is closed.
 */
package unnamed;

import android.os.HandlerThread;

import androidx.activity.FullyDrawnReporter;
import androidx.camera.core.ImageCapture;
import androidx.camera.core.Preview;
import androidx.camera.core.processing.SurfaceProcessorNode;
import androidx.camera.core.processing.concurrent.DualSurfaceProcessor;
import androidx.camera.core.processing.concurrent.DualSurfaceProcessorNode;
import androidx.camera.lifecycle.ProcessCameraProvider;
import androidx.camera.video.Recorder;
import androidx.camera.video.VideoCapture;
import androidx.camera.video.internal.audio.AudioStream;
import androidx.camera.video.internal.audio.SilentAudioStream;
import androidx.camera.video.internal.encoder.Encoder;
import androidx.core.util.Consumer;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ProcessLifecycleOwner;
import androidx.media3.exoplayer.hls.HlsSampleStreamWrapper;
import androidx.media3.exoplayer.offline.DownloadHelper;
import androidx.media3.exoplayer.smoothstreaming.SsMediaSource;
import androidx.media3.exoplayer.video.spherical.SphericalGLSurfaceView;
import androidx.room.InvalidationTracker;
import androidx.window.layout.adapter.extensions.ExtensionWindowBackendApi0;

import com.google.android.material.search.SearchBar;
import com.google.android.material.timepicker.MaterialTimePicker;
import com.google.firebase.installations.FirebaseInstallations;

import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.tika.parser.external.ExternalParser;

public final class DeferredCall implements Runnable {
    /**
     * Fixed at construction and read only by run; values 0 through 28 have their own branch, and
     * every other value, including negatives, uses the default.
     */
    public final int caseId;
    /**
     * Must be of the type the selected branch casts to, or run throws ClassCastException; for case
     * 22, for example, it must be a HandlerThread.
     */
    public final Object target;

    public DeferredCall(Object target, int selector) {
        this.caseId = selector;
        this.target = target;
    }

    @Override
    public final void run() {
        switch (this.caseId) {
            case 0:
                DownloadHelper.g((DownloadHelper) this.target);
                return;
            case 1:
                DualSurfaceProcessor.d((DualSurfaceProcessor) this.target);
                return;
            case 2:
                DualSurfaceProcessorNode.a((DualSurfaceProcessorNode) this.target);
                return;
            case 3:
                ExtensionWindowBackendApi0.a((Consumer) this.target);
                return;
            case 4:
                ExternalParser.a((InputStream) this.target);
                return;
            case 5:
                FirebaseInstallations.d((FirebaseInstallations) this.target);
                return;
            // The target is a FontManagerHolder whose manager field must hold a FontManagerHost.
            case 6:
                ((FontManagerHost) ((FontManagerHolder) this.target).manager).fontManager.prefetchDefaultFontManager();
                return;
            case 7:
                ((Receiver) this.target).getClass();
                return;
            case 8:
                ((MethodResult) this.target).notImplemented();
                return;
            case 9:
                Fragment.d((Fragment) this.target);
                return;
            case 10:
                FullyDrawnReporter.a((FullyDrawnReporter) this.target);
                return;
            case 11:
                ((HlsSampleStreamWrapper.Callback) this.target).onPrepared();
                return;
            case 12:
                // Runs on the cleaner's handler and reposts itself every 3000 ms, so each pass
                // drains the reference queue and then waits for the next one.
                ReferenceCleaner cleaner = (ReferenceCleaner) this.target;
                // A closed cleaner skips both the drain and the repost, which is what stops the
                // cycle.
                if (!cleaner.closed) {
                    while (true) {
                        @SuppressWarnings("unchecked")
                        WeakReference<Object> weakRef = (WeakReference<Object>) cleaner.queue.poll();
                        if (weakRef == null) {
                            break;
                        }
                        // Removing the reference's mapping returns its identifier once; a
                        // reference with no mapping is skipped without sending anything.
                        Long identifier = (Long) cleaner.referenceToId.remove(weakRef);
                        if (identifier != null) {
                            // Both maps drop the identifier before the dispose message goes out.
                            cleaner.strongRefs.remove(identifier);
                            cleaner.weakRefs.remove(identifier);

                            // Tell the Dart side that the object was released.
                            IntegerBackedAdapter callback = new IntegerBackedAdapter(11);
                            // Each released identifier gets its own channel and codec; the message
                            // is a one-element list holding the identifier.
                            WebViewCodec codec = new WebViewCodec();
                            PigeonMessenger messenger = (PigeonMessenger) cleaner.api.messenger;
                            PigeonChannel channel = new PigeonChannel(messenger,
                                    "dev.flutter.pigeon.webview_flutter_android.JavaObjectFlutterApi.dispose", codec,
                                    null);
                            List list = Collections.singletonList(identifier);
                            // The reply is routed through ReplyAdapter to the IntegerBackedAdapter
                            // callback.
                            channel.send(new ArrayList<>(list), new ReplyAdapter(callback, 3));
                        }
                    }
                    // Check the queue again in three seconds.
                    cleaner.handler.postDelayed(new DeferredCall(cleaner, 12), 3000);
                    return;
                }
                return;
            case 13:
                ((InvalidationTracker) this.target).onAutoCloseCallback$room_runtime_release();
                return;
            case 14:
                MaterialTimePicker.e((MaterialTimePicker) this.target);
                return;
            case 15:
                ((PendingResultHolder) this.target).result.notImplemented();
                return;
            case 16:
                ((BarcodeScannerHost) this.target).active = false;
                return;
            case 17:
                ((io.flutter.plugin.platform.c) this.target).f(false);
                return;
            case 18:
                ((Preview) this.target).notifyReset();
                return;
            case 19:
                ProcessCameraProvider.b((ProcessCameraProvider) this.target);
                return;
            case 20:
                ProcessLifecycleOwner.a((ProcessLifecycleOwner) this.target);
                return;
            case 21:
                Recorder.j((Encoder) this.target);
                return;
            // quit stops the thread's looper; messages still queued are discarded and later posts
            // are not handled.
            case 22:
                ((HandlerThread) this.target).quit();
                return;
            case 23:
                ((ImageCapture.ScreenFlashListener) this.target).onCompleted();
                return;
            case 24:
                SearchBar.b((SearchBar) this.target);
                return;
            case 25:
                SilentAudioStream.a((AudioStream.AudioStreamCallback) this.target);
                return;
            case 26:
                SphericalGLSurfaceView.a((SphericalGLSurfaceView) this.target);
                return;
            case 27:
                SsMediaSource.a((SsMediaSource) this.target);
                return;
            case 28:
                SurfaceProcessorNode.c((SurfaceProcessorNode) this.target);
                return;
            // Reached by any unlisted selector, so an out-of-range selector with a target that is
            // not a VideoCapture fails on the cast.
            default:
                VideoCapture.d((VideoCapture) this.target);
                return;
        }
    }
}
