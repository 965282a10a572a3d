/*
 * A base for a capture job that holds its options and a controller until it finishes. Subclasses
 * do the work in execute. They may call notifyCaptured, which can play a shutter sound and always
 * posts a Task2 with code 2 to the view's handler while the controller is set. release hands the
 * options and any recorded failure to the controller once, then drops both references.
 */
package unnamed;

import android.media.MediaActionSound;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.otaliastudios.cameraview.CameraView;

public abstract class CaptureTask {
    @Nullable
    public Options options;
    @Nullable
    public CameraController callback;
    @Nullable
    public Exception failure;

    public CaptureTask(@NonNull Options options, @NonNull CameraController callback) {
        this.options = options;
        this.callback = callback;
    }

    public abstract void execute();

    /**
     * The null check makes later calls do nothing, because the first call clears callback. The
     * failure field is left as it is.
     */
    public void release() {
        if (this.callback != null) {
            this.callback.a(this.options, this.failure);
            this.callback = null;
            this.options = null;
        }
    }

    public final void notifyCaptured(boolean shutter) {
        if (this.callback != null) {
            PluginBridge callback = this.callback.c;
            CameraView callbackReal = (CameraView) callback.c;
            // Play the shutter sound only when sounds are enabled on the view
            if (!shutter && callbackReal.a) {
                if (callbackReal.q == null) {
                    callbackReal.q = new MediaActionSound();
                }

                callbackReal.q.play(0);
            }

            callbackReal.j.post(new Task2(callback, 2));
        }
    }
}
