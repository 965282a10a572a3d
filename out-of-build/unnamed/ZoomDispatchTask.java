/*
 * Carries one zoom value and the touch points behind it, and on run notifies each
 * CameraEventListener in the CopyOnWriteArrayList read from op.second.
 */
package unnamed;

import android.graphics.PointF;

import com.otaliastudios.cameraview.CameraView;

import java.util.concurrent.CopyOnWriteArrayList;

public final class ZoomDispatchTask implements Runnable {

    public final PluginBridge op;
    public final float zoom;
    public final PointF[] fingers;

    public ZoomDispatchTask(PluginBridge _op, float scale, PointF[] touchPoints) {
        this.op = _op;
        this.zoom = scale;
        this.fingers = touchPoints;
    }

    @Override
    public final void run() {
        for (CameraEventListener listener : (CopyOnWriteArrayList<CameraEventListener>) ((CameraView) op.second).r) {
            // Each listener gets its own new {0, 1} array alongside the zoom and the shared
            // fingers array.
            listener.onZoomChanged(zoom, new float[]{0.0F, 1.0F}, fingers);
        }
    }
}
