/*
 * VideoOutput that declines every surface request by answering it with willNotProvideSurface.
 */
package unnamed;

import androidx.camera.core.SurfaceRequest;
import androidx.camera.video.VideoOutput;

public final class SurfaceRequestOutput implements VideoOutput {
    public SurfaceRequestOutput() {
    }

    @Override
    public final void onSurfaceRequested(SurfaceRequest request) {
        request.willNotProvideSurface();
    }
}
