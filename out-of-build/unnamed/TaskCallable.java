/*
 * Callable that runs one camera step, chosen by kind, against its target and returns the resulting
 * Task. Kinds 0 to 5 cast the target to CameraController; any other kind treats it as a Runnable.
 */
package unnamed;

import com.google.android.gms.tasks.Tasks;

import java.util.concurrent.Callable;

public final class TaskCallable implements Callable {

    public final int kind;
    public final Object target;

    public TaskCallable(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final Object call() {
        switch (this.kind) {
            case 0:return ((CameraController)this.target).stopPreview();
            case 1:return ((CameraController)this.target).pausePreview();
            case 2:
                CameraController controller0 = (CameraController)this.target;
                // Opening is refused when no camera matches the current facing: the miss is logged
                // and call throws a CameraException.
                if (!controller0.hasCameraFor(controller0.facing)) {
                    CameraController.LOG.log(3, "onStartEngine:", "No camera available for facing", controller0.facing);
                    throw new CameraException(6);
                }
                return controller0.openCamera();
            case 3:return ((CameraController)this.target).resumePreview();

            case 4:
                CameraController controller1 = (CameraController)this.target;
                CropHelper helper = controller1.cropHelper;

                // Without a ready crop helper the preview is not started, and a canceled Task is
                // returned instead.
                if (helper != null && helper.isReady()) {
                    return controller1.startPreview();
                } else {
                    return Tasks.forCanceled();
                }
            case 5:return ((CameraController)this.target).dispose();
            default:
                Runnable runnable = (Runnable)this.target;
                // The Runnable runs synchronously inside call, and the returned Task is already
                // complete with a null result.
                runnable.run();
                return Tasks.forResult(null);
        }
    }
}
