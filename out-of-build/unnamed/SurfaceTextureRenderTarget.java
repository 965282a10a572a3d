/*
 * Render target that wraps a texture source's SurfaceTexture and builds a Surface over it on
 * demand, rebuilding that Surface when it is flagged dirty. setSize records the size and forwards
 * it to the texture as its default buffer size. release drops the texture and releases the
 * Surface, after which getSurface returns null.
 */
package unnamed;

import android.graphics.SurfaceTexture;
import android.view.Surface;

public final class SurfaceTextureRenderTarget implements FrameSurface {
    public final TextureSource source;
    public Surface surface;
    public SurfaceTexture surfaceTexture;
    public int width = 0;
    public int height = 0;
    public boolean surfaceDirty = false;

    public SurfaceTextureRenderTarget(TextureSource texture) {
        TextureListener listener = new TextureListener(this);
        this.source = texture;
        this.surfaceTexture = texture.holder.surfaceTexture();
        // Installs a listener bound to this target into the source's base field.
        texture.base = listener;
    }

    @Override
    public final int getHeight() {
        return this.height;
    }

    @Override
    public final long getId() {
        return this.source.id;
    }

    @Override
    public final Surface getSurface() {
        Surface current = this.surface;
        // While a texture is held, a Surface is rebuilt when none exists or surfaceDirty is set.
        // The old Surface is released before it is replaced.
        if (this.surfaceTexture != null && (current == null || this.surfaceDirty)) {
            if (current != null) {
                current.release();
                this.surface = null;
            }

            this.surface = new Surface(this.surfaceTexture);
            this.surfaceDirty = false;
        }

        SurfaceTexture texture = this.surfaceTexture;
        boolean available;
        // A Surface is handed out only while the texture is present and not released; otherwise
        // the method returns null even if a Surface object exists.
        if (texture == null || true == texture.isReleased()) {
            available = false;
        } else {
            available = true;
        }

        Surface result;
        if (available) {
            result = this.surface;
        } else {
            result = null;
        }

        return result;
    }

    @Override
    public final int getWidth() {
        return this.width;
    }

    @Override
    public final void setSize(int width, int height) {
        this.width = width;
        this.height = height;
        SurfaceTexture texture = this.surfaceTexture;
        if (texture != null) {
            texture.setDefaultBufferSize(width, height);
        }

    }

    @Override
    public final void release() {
        // Clearing the texture first stops getSurface from building a new Surface after release.
        this.surfaceTexture = null;
        Surface current = this.surface;
        if (current != null) {
            current.release();
            this.surface = null;
        }

    }
}
