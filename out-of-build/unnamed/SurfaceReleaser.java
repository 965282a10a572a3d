/*
 * Runnable that acts on a DeferrableSurface later: mode 0 closes it, and any other mode decrements
 * its use count.
 */
package unnamed;

import androidx.camera.core.impl.DeferrableSurface;

public final class SurfaceReleaser implements Runnable {
    public final int mode;
    public final DeferrableSurface surface;

    public SurfaceReleaser(DeferrableSurface surface, int mode) {
        this.mode = mode;
        this.surface = surface;
    }

    @Override
    public void run() {
        // Only 0 means close, so modes such as 1 or -1 all decrement.
        switch (mode) {
            case 0:
                surface.close();
                return;
            default:
                surface.decrementUseCount();
        }
    }
}
