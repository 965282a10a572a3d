/*
 * Reader callback that passes every image-available notification from an ImageReaderProxy straight
 * to ImageCapture.b.
 */
package unnamed;

import androidx.camera.core.ImageCapture;
import androidx.camera.core.impl.ImageReaderProxy;

public final class ImageCaptureListener implements ImageReaderProxy.OnImageAvailableListener {
    @Override
    public final void onImageAvailable(ImageReaderProxy reader) {
        ImageCapture.b(reader);
    }
}
