/*
 * When the MediaPlayer finishes preparing, starts the owner's player, logs that, and posts a
 * follow-up PlayerRunnable to that player's handler.
 */
package unnamed;

import android.media.MediaPlayer;

public final class PreparedListener implements MediaPlayer.OnPreparedListener {

  public final AudioController owner;

  public PreparedListener(AudioController owner) {
    this.owner = owner;
  }

  @Override public final void onPrepared(MediaPlayer mp) {
    owner.player.start();
    PlayerController p = owner.player;
    p.logger.log(LogLevel.DBG, "mediaPlayer prepared and started");
    p.handler.post(new PlayerRunnable(p, 5));
  }
}
