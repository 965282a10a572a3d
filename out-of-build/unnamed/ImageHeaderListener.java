/*
 * Header callback for ImageDecoder that forces sRGB output and applies the shared decoder
 * settings. When the target has a texture, it sends the image's width and height to Flutter's
 * native layer for that texture id.
 */
package unnamed;

import android.graphics.ColorSpace;
import android.graphics.ImageDecoder;
import android.util.Size;

import io.flutter.embedding.engine.FlutterJNI;

public final class ImageHeaderListener implements ImageDecoder.OnHeaderDecodedListener {
    public final ImageDecoderTarget target;

    public ImageHeaderListener(ImageDecoderTarget imageDecoderTarget) {
        this.target = imageDecoderTarget;
    }

    public final void onHeaderDecoded(ImageDecoder imageDecoder, ImageDecoder.ImageInfo imageInfo, ImageDecoder.Source source) {
        ImageDecoderTarget imageDecoderTarget = this.target;
        // getClass acts as a null check on the target, throwing before any decoder setting is
        // changed.
        imageDecoderTarget.getClass();
        imageDecoder.setTargetColorSpace(ColorSpace.get(ColorSpace.Named.SRGB));
        DecoderUtils.configure(imageDecoder);
        TextureEntry textureEntry = (TextureEntry) imageDecoderTarget.texture;
        if (textureEntry != null) {
            Size size = imageInfo.getSize();
            FlutterJNI.b(textureEntry.textureId, size.getWidth(), size.getHeight());
        }
    }
}
