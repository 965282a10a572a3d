/*
 * Concrete VideoPlayerBase that passes all of its constructor arguments up unchanged and supplies
 * ExoVideoPlayer as the player wrapped around each ExoPlayer.
 */
package unnamed;

import androidx.media3.common.MediaItem;
import androidx.media3.exoplayer.ExoPlayer;

import io.flutter.view.TextureRegistry;

public final class ExoVideoPlayerFactory extends VideoPlayerBase {

    public ExoVideoPlayerFactory(PlaybackContext playbackContext, MediaItem mediaItem, EventChannel eventChannel, TextureRegistry.SurfaceProducer surfaceProducer, ContextConfigHolder contextConfigHolder) {
        super(playbackContext, mediaItem, eventChannel, surfaceProducer, contextConfigHolder);
    }

    /**
     * The surface producer argument is ignored here, because the player receives only the
     * ExoPlayer and the stored playback context.
     */
    @Override
    public final VideoPlayer createVideoPlayer(ExoPlayer exoPlayer, TextureRegistry.SurfaceProducer surfaceProducer) {
        return new ExoVideoPlayer(exoPlayer, this.playbackContext);
    }
}
