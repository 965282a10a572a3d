/*
 * Reads the ExoPlayer's current video size, rotation and duration, then passes them to the
 * VideoPlayerCallbacks held by the VideoPlayer base.
 */
package unnamed;

import androidx.media3.common.Format;
import androidx.media3.common.VideoSize;
import androidx.media3.exoplayer.ExoPlayer;

import java.util.Objects;

public final class ExoVideoSizeReporter extends VideoPlayer {
    public boolean rotationUnknown;

    @Override
    public final void report() {
        ExoPlayer exoPlayer = this.player;
        VideoSize videoSize = exoPlayer.getVideoSize();
        VideoRotation videoRotation = VideoRotation.ROTATE_0;
        int width = videoSize.width;
        int height = videoSize.height;
        // Rotation is read only when both dimensions are nonzero and rotationUnknown is false;
        // otherwise it stays ROTATE_0, and zero sizes are still reported.
        if (!(width == 0 || height == 0) && !this.rotationUnknown) {
            Format videoFormat = exoPlayer.getVideoFormat();
            // Throws NullPointerException if the player reports a size but has no video format.
            Objects.requireNonNull(videoFormat);
            int rotationDegrees = videoFormat.rotationDegrees;
            try {
                videoRotation = VideoRotation.fromDegrees(rotationDegrees);
            } catch (IllegalArgumentException e) {
                videoRotation = VideoRotation.ROTATE_0;
            }
        }
        long duration = exoPlayer.getDuration();
        int degrees = videoRotation.toDegrees();
        VideoPlayerCallbacks videoPlayerCallbacks = this.reporter;
        videoPlayerCallbacks.reportSize(width, height, degrees, duration);
    }

    public ExoVideoSizeReporter(ExoPlayer player, VideoPlayerCallbacks callbacks) {
        super(player, callbacks);
    }
}
