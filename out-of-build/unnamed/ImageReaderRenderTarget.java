/*
 * Render target backed by an ImageReader whose frames feed an image texture entry, and it works
 * only on API 29 and above. setSize creates the reader lazily and recreates it whenever the size
 * changes. getSurface hands out that reader's Surface, and release pushes an empty image before
 * closing the reader. setSize must run before getSurface, because imageReader stays null until
 * then.
 */
package unnamed;

import android.media.ImageReader;
import android.os.Build;
import android.os.Handler;
import android.view.Surface;

import io.flutter.view.TextureRegistry$ImageTextureEntry;

public final class ImageReaderRenderTarget implements FrameSurface {
    public final Handler handler;
    public ImageReader imageReader;
    public final ReaderListener imageListener;
    public int width = 0;
    public int height = 0;
    public TextureRegistry$ImageTextureEntry textureEntry;

    public ImageReaderRenderTarget(TextureRegistry$ImageTextureEntry imageTextureEntry) {
        super();
        // The no-argument Handler binds to the constructing thread's Looper, so image callbacks
        // arrive on that thread and the constructor needs a thread that has one.
        Handler handler = new Handler();
        this.handler = handler;
        ReaderListener imageReaderListener = new ReaderListener(this);
        this.imageListener = imageReaderListener;
        int sdkInt = Build.VERSION.SDK_INT;
        // The constructor checks this as well as setSize, so an unsupported device fails at
        // creation.
        if (sdkInt < 29) {
            throw new UnsupportedOperationException("ImageReaderPlatformViewRenderTarget requires API version 29+");
        } else {
            this.textureEntry = imageTextureEntry;
        }
    }

    @Override
    public final int getHeight() {
        return this.height;
    }

    @Override
    public final long getId() {
        return this.textureEntry.id();
    }

    @Override
    public final Surface getSurface() {
        return this.imageReader.getSurface();
    }

    @Override
    public final int getWidth() {
        return this.width;
    }

    @Override
    public final void release() {
        if (this.imageReader != null) {
            this.textureEntry.pushImage(null);
            this.imageReader.close();
            this.imageReader = null;
        }

        // The texture entry is dropped even when no reader existed, and getId relies on it, so
        // getId must not be called after release.
        this.textureEntry = null;
    }

    @Override
    public final void setSize(int width, int height) {
        // A size equal to the current one with a live reader is a no-op; for example, calling
        // setSize(640, 480) twice builds only one reader.
        if (this.imageReader == null || this.width != width || this.height != height) {
            ImageReader imageReader = this.imageReader;
            if (imageReader != null) {
                // Pushing null clears the texture's image before the reader that owns its buffers
                // is closed.
                this.textureEntry.pushImage(null);
                this.imageReader.close();
                this.imageReader = null;
            }

            this.width = width;
            this.height = height;
            ImageReader imageReader2;
            int sdkInt = Build.VERSION.SDK_INT;
            // API 33 and above configure the reader through ImageReader.Builder, while 29 to 32 go
            // through ImageReaderFactory; both paths attach the same listener on the same handler.
            if (sdkInt >= 33) {
                ApiCompat.noOp();
                ImageReader.Builder builder = ApiCompat.newImageReaderBuilder(this.width, this.height);
                ApiCompat.setMaxImagesFour(builder);
                ApiCompat.setImageFormatPrivate(builder);
                ApiCompat.setDefaultUsage(builder);
                imageReader2 = builder.build();
                imageReader2.setOnImageAvailableListener(this.imageListener, this.handler);
            } else {
                if (sdkInt < 29) {
                    throw new UnsupportedOperationException("ImageReaderPlatformViewRenderTarget requires API version 29+");
                }

                imageReader2 = ImageReaderFactory.createImageReader(width, height);
                imageReader2.setOnImageAvailableListener(this.imageListener, this.handler);
            }

            this.imageReader = imageReader2;
        }
    }
}
