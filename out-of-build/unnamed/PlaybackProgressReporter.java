/*
 * Player bridge that reports on a PlayerController: the status code is the controller's status
 * enum ordinal, stop forwards to it, and progress events carry position, duration and that
 * ordinal.
 */
package unnamed;

import java.util.HashMap;

public final class PlaybackProgressReporter extends PlayerBridge {

  /**
   * Must be assigned before any method runs, since every method dereferences it.
   */
  public PlayerController player;

  @Override public final PlaybackState getPlaybackState() {
    return PlaybackStates.MEDIA_PLAYER;
  }

  @Override public final int getPlaybackStatusCode() {
    return getStatusOrdinal();
  }

  @Override public final void stopPlayback() {
    player.stop();
  }

  public final int getStatusOrdinal() {
    return player.getStatus().ordinal();
  }

  public final void sendProgressUpdate(long position, long duration) {
    HashMap<String, Object> progress = new HashMap<>();
    progress.put("position", position);
    progress.put("duration", duration);
    progress.put("playerStatus", getStatusOrdinal());
    sendEvent("updateProgress", progress);
  }
}
