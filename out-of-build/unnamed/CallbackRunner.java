/*
 * Packs a branch number, a target and an argument into one Runnable so a callback can be queued on
 * an executor or handler and run later. The run method switches on the number. Branches 0, 1, 2
 * and 14 answer a MethodResult with camera details, a mapped error, a scan result or a
 * serializable value. The others hand the target and argument to a static helper of the named
 * library class. Both constructors only store fields, nothing happens until run, and each branch
 * casts the fields to the types it expects.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.graphics.Typeface;
import android.net.Uri;

import androidx.browser.trusted.TrustedWebActivityServiceConnectionPool;
import androidx.camera.core.ImageCapture;
import androidx.camera.core.ImageCaptureException;
import androidx.camera.core.ImageProxy;
import androidx.camera.core.Preview;
import androidx.camera.core.SurfaceOutput;
import androidx.camera.core.SurfaceRequest;
import androidx.camera.core.imagecapture.RequestWithCallback;
import androidx.camera.core.imagecapture.TakePictureManager;
import androidx.camera.core.imagecapture.TakePictureRequest;
import androidx.camera.core.impl.CameraInternal;
import androidx.camera.core.impl.utils.Threads;
import androidx.camera.core.processing.SurfaceProcessorWithExecutor;
import androidx.camera.video.Recorder;
import androidx.camera.video.VideoOutput;
import androidx.core.content.res.ResourcesCompat;
import androidx.media3.common.SimpleBasePlayer;
import androidx.media3.common.Timeline;
import androidx.media3.common.util.NetworkTypeObserver;
import androidx.media3.common.util.Util;
import androidx.media3.exoplayer.drm.OfflineLicenseHelper;
import androidx.media3.exoplayer.source.preload.PreloadMediaSource;
import androidx.media3.exoplayer.video.spherical.SphericalGLSurfaceView;
import androidx.profileinstaller.ProfileInstallerInitializer;
import androidx.room.MultiInstanceInvalidationClient;
import androidx.room.MultiInstanceInvalidationClient$callback$1;
import androidx.room.TransactionExecutor;
import androidx.window.layout.WindowLayoutInfo;
import androidx.window.layout.adapter.sidecar.SidecarWindowBackend;
import androidx.work.impl.StartStopToken;
import androidx.work.impl.background.greedy.TimeLimiter;

import com.google.common.cache.RemovalListener;
import com.google.common.cache.RemovalListeners;
import com.google.common.cache.RemovalNotification;
import com.google.common.util.concurrent.ListenableFuture;
import com.google.common.util.concurrent.SettableFuture;

import java.io.Serializable;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executor;

import kotlin.Pair;
import kotlin.TuplesKt;
import kotlin.collections.MapsKt;

public final class CallbackRunner implements Runnable {
    /**
     * Selects the branch in run; values 0 to 28 have their own case and every other value,
     * negatives included, takes the default branch.
     */
    public final int type;
    /**
     * Cast in run to the type the chosen branch expects, so a target that does not match its
     * branch fails with ClassCastException only when run executes.
     */
    public final Object target;
    public final Object argument;

    /**
     * Error-reporting form: always selects branch 1, with the exception as argument and the result
     * to answer as target.
     */
    public CallbackRunner(Exception error, MethodResult result) {
        this.type = 1;
        this.argument = error;
        this.target = result;
    }

    /**
     * General form used for every branch; the caller must pair the target and argument types with
     * the branch number.
     */
    public CallbackRunner(Object target, Object argument, int type) {
        this.type = type;
        this.target = target;
        this.argument = argument;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.type) {
            case 0:
                CameraStartInfo info = (CameraStartInfo) this.argument;
                // Builds a nested map for the caller: the size entry is itself a map of width and
                // height, so a 1280 by 720 preview arrives as size = {width: 1280, height: 720}
                // beside flat entries such as textureId and sensorOrientation.
                Map cameraDetails = MapsKt.mapOf(new Pair[]{TuplesKt.to("textureId", info.textureId), TuplesKt.to("size", MapsKt.mapOf(new Pair[]{TuplesKt.to("width", info.width), TuplesKt.to("height", info.height)})), TuplesKt.to("naturalDeviceOrientation", info.naturalDeviceOrientation), TuplesKt.to("handlesCropAndRotation", info.handlesCropAndRotation), TuplesKt.to("sensorOrientation", info.sensorOrientation), TuplesKt.to("currentTorchState", info.currentTorchState), TuplesKt.to("numberOfCameras", info.numberOfCameras), TuplesKt.to("cameraDirection", info.cameraDirection)});
                ((MethodResult) this.target).success(cameraDetails);
                break;
            case 1:
                Exception e = (Exception) this.argument;
                // The checks run in this order and the first match decides the code. Any exception
                // matching none of them, including a null argument, gets the generic code, and
                // each error is sent with null details.
                if (e instanceof AlreadyStartedException) {
                    ((MethodResult) this.target).error("MOBILE_SCANNER_ALREADY_STARTED_ERROR", "The scanner was already started.", null);
                } else if (e instanceof CameraException) {
                    ((MethodResult) this.target).error("MOBILE_SCANNER_CAMERA_ERROR", "An error occurred when opening the camera.", null);
                } else if (e instanceof NoCameraException) {
                    ((MethodResult) this.target).error("MOBILE_SCANNER_NO_CAMERA_ERROR", "No cameras available.", null);
                } else {
                    ((MethodResult) this.target).error("MOBILE_SCANNER_GENERIC_ERROR", "An unknown error occurred.", null);
                }
                break;
            case 2:
                ScannerPlugin scannerPlugin = (ScannerPlugin) this.target;
                // Answers the plugin's pending request at most once: the result is read and used
                // if present, and the field is cleared in every case, so a second scan arriving
                // with no pending request is dropped.
                MethodResult result = scannerPlugin.pendingResult;
                if (result != null) {
                    // The reply is a two-entry map naming the event barcode and carrying the list
                    // argument as data.
                    result.success(MapsKt.mapOf(TuplesKt.to("name", "barcode"), TuplesKt.to("data", (List) this.argument)));
                }
                scannerPlugin.pendingResult = null;
                break;
            // Branches 3 to 28 and the default do no work of their own; each passes the cast
            // target and argument to one static helper, so the type pairing for each number is
            // fixed here.
            case 3:
                MultiInstanceInvalidationClient$callback$1.J((MultiInstanceInvalidationClient) this.target, (String[]) this.argument);
                break;
            case 4:
                NetworkTypeObserver.a((NetworkTypeObserver) this.target, (NetworkTypeObserver.Listener) this.argument);
                break;
            case 5:
                OfflineLicenseHelper.b((OfflineLicenseHelper) this.target, (SettableFuture) this.argument);
                break;
            case 6:
                PreloadMediaSource.e((PreloadMediaSource) this.target, (Timeline) this.argument);
                break;
            case 7:
                Preview.c((Preview.SurfaceProvider) this.target, (SurfaceRequest) this.argument);
                break;
            case 8:
                Preview.b((Preview) this.target, (CameraInternal) this.argument);
                break;
            case 9:
                ProfileInstallerInitializer.a((ProfileInstallerInitializer) this.target, (Context) this.argument);
                break;
            case 10:
                // Here the target is an Executor and the argument is the Runnable given with it.
                Recorder.c((Executor) this.target, (Runnable) this.argument);
                break;
            case 11:
                Recorder.g((Recorder) this.target, (VideoOutput.SourceState) this.argument);
                break;
            case 12:
                RemovalListeners.a((RemovalListener) this.target, (RemovalNotification) this.argument);
                break;
            case 13:
                ResourcesCompat.FontCallback.a((ResourcesCompat.FontCallback) this.target, (Typeface) this.argument);
                break;
            case 14:
                MethodResult resultCallback = (MethodResult) this.target;
                // A null target makes this branch do nothing, so the value is then discarded
                // without notice.
                if (resultCallback != null) {
                    resultCallback.success((Serializable) this.argument);
                }
                break;
            case 15:
                SidecarWindowBackend.WindowLayoutChangeCallbackWrapper.a((SidecarWindowBackend.WindowLayoutChangeCallbackWrapper) this.target, (WindowLayoutInfo) this.argument);
                break;
            case 16:
                SimpleBasePlayer.p((SimpleBasePlayer) this.target, (ListenableFuture) this.argument);
                break;
            case 17:
                SphericalGLSurfaceView.b((SphericalGLSurfaceView) this.target, (SurfaceTexture) this.argument);
                break;
            case 18:
                SurfaceProcessorWithExecutor.b((SurfaceProcessorWithExecutor) this.target, (SurfaceRequest) this.argument);
                break;
            case 19:
                SurfaceProcessorWithExecutor.a((SurfaceProcessorWithExecutor) this.target, (SurfaceOutput) this.argument);
                break;
            case 20:
                TakePictureManager.b((TakePictureManager) this.target, (RequestWithCallback) this.argument);
                break;
            case 21:
                TakePictureRequest.c((TakePictureRequest) this.target, (ImageProxy) this.argument);
                break;
            case 22:
                TakePictureRequest.d((TakePictureRequest) this.target, (Bitmap) this.argument);
                break;
            case 23:
                TakePictureRequest.b((TakePictureRequest) this.target, (ImageCapture.OutputFileResults) this.argument);
                break;
            case 24:
                TakePictureRequest.a((TakePictureRequest) this.target, (ImageCaptureException) this.argument);
                break;
            case 25:
                Threads.a((Runnable) this.target, (CountDownLatch) this.argument);
                break;
            case 26:
                TimeLimiter.a((TimeLimiter) this.target, (StartStopToken) this.argument);
                break;
            case 27:
                // Unlike most branches, the target here is the Runnable and the executor comes in
                // as the argument.
                TransactionExecutor.a((Runnable) this.target, (TransactionExecutor) this.argument);
                break;
            case 28:
                TrustedWebActivityServiceConnectionPool.a((TrustedWebActivityServiceConnectionPool) this.target, (Uri) this.argument);
                break;
            default:
                // Reached by any type not matched above, so an unlisted branch number ends here
                // and fails on the casts unless its fields are a SettableFuture and a
                // ListenableFuture.
                Util.b((SettableFuture) this.target, (ListenableFuture) this.argument);
                break;
        }
    }
}
