/*
 * Feeds CameraX preview frames into a registered texture: each surface request looks up the entry
 * by textureId, sizes its buffer to the requested resolution and returns a Surface over it.
 */
package unnamed

import android.view.Surface
import androidx.camera.core.Preview
import androidx.camera.core.SurfaceRequest
import io.flutter.view.TextureRegistry
import java.util.concurrent.Executor

class TextureSurfaceProvider(
    val textureRegistry: CameraState,
    val textureId: String,
    val executor: Executor
) : Preview.SurfaceProvider {

    override fun onSurfaceRequested(request: SurfaceRequest) {
        val resolution = request.getResolution()
        // An unregistered id gives null and the cast throws, so the texture must exist before the
        // preview requests a surface.
        val textureEntry =
            textureRegistry.getTextures().get(textureId) as TextureRegistry.SurfaceTextureEntry
        val surfaceTexture = textureEntry.surfaceTexture()
        surfaceTexture.setDefaultBufferSize(resolution.getWidth(), resolution.getHeight())
        val surface = Surface(surfaceTexture)
        request.provideSurface(surface, executor, SurfaceReleaseCallback(surface))
    }
}
