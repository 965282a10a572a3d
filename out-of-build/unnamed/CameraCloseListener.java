/*
 * After a successful camera-close task, logs "dispatchOnCameraClosed" at level 1 through the
 * bridge's first Logger. It then posts a CallbackTask built from the same bridge through the
 * view's j.post, so that work runs after onSuccess returns.
 */
package unnamed;

import com.google.android.gms.tasks.OnSuccessListener;
import com.otaliastudios.cameraview.CameraView;

public final class CameraCloseListener implements OnSuccessListener {
    public final CameraController host;

    public CameraCloseListener(CameraController host) {
        this.host = host;
    }

    @Override
    public void onSuccess(Object result) {
        Void unused = (Void)result;
        PluginBridge bridge = this.host.callbacks;
        Object[] message = new Object[]{"dispatchOnCameraClosed"};
        ((Logger) bridge.first).log(1, message);
        ((CameraView)bridge.second).j.post(new CallbackTask(bridge, 0));
    }
}
