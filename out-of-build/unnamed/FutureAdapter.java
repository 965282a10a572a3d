/*
 * An AsyncFunction whose work is picked by kind: kinds 0 and 1 pass the stored ListenableFuture
 * and the input to VirtualCameraControl.c or VirtualCameraControl.b, and every other kind passes
 * the stored Function1 and the input to ProcessCameraProvider.a. source must have the type that
 * the chosen branch casts it to, or apply throws ClassCastException.
 */
package unnamed;

import androidx.camera.core.imagecapture.CameraCapturePipeline;
import androidx.camera.core.impl.utils.futures.AsyncFunction;
import androidx.camera.core.streamsharing.VirtualCameraControl;
import androidx.camera.lifecycle.ProcessCameraProvider;

import com.google.common.util.concurrent.ListenableFuture;

import java.util.concurrent.ExecutionException;

import kotlin.jvm.functions.Function1;

public final class FutureAdapter implements AsyncFunction {
    public final int kind;
    public final Object source;

    public FutureAdapter(Object source, int kind) {
        this.kind = kind;
        this.source = source;
    }

    @Override
    public final ListenableFuture apply(Object obj) throws InterruptedException, ExecutionException {
        // The input is cast per kind: kind 0 expects a CameraCapturePipeline, kind 1 a Void (which
        // can only be null), and any other kind accepts any object.
        switch (this.kind) {
            case 0:
                return VirtualCameraControl.c((ListenableFuture) this.source, (CameraCapturePipeline) obj);
            case 1:
                return VirtualCameraControl.b((ListenableFuture) this.source, (Void) obj);
            default:
                return ProcessCameraProvider.a((Function1) this.source, obj);
        }
    }
}
