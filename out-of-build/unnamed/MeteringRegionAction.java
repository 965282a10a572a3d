/*
 * Camera setting that stores the request, then passes subclasses a metering region. The region
 * covers the sensor's full active array when fullArrayRegion is set, and is null otherwise.
 */
package unnamed;

import android.graphics.Rect;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.params.MeteringRectangle;

public abstract class MeteringRegionAction extends CameraSetting {
    public final boolean fullArrayRegion;

    public MeteringRegionAction() {
        this.fullArrayRegion = true;
    }

    @Override
    public final void apply(CameraRequest request) {
        this.request = request;
        MeteringRectangle region = null;
        if (this.fullArrayRegion) {
            // An empty Rect is passed as the default value for the active array size.
            Rect sensorSize = (Rect) readCharacteristic(
                    CameraCharacteristics.SENSOR_INFO_ACTIVE_ARRAY_SIZE, new Rect());
            // The DONT_CARE weight leaves the region's metering weight unspecified.
            region = new MeteringRectangle(sensorSize, MeteringRectangle.METERING_WEIGHT_DONT_CARE);
        }
        applyMetering(request, region);
    }

    public abstract void applyMetering(CameraRequest request, MeteringRectangle region);
}
