/*
 * Handles MediaPlayer completion by logging a debug message and then sending an
 * audioPlayerFinishedPlaying event through the plugin's shared channel. The event carries the slot
 * number, the player state and a success flag.
 */
package unnamed;

import android.media.MediaPlayer;

import java.util.HashMap;

public final class PlaybackCompletionListener implements MediaPlayer.OnCompletionListener {

    public final AudioController audioController;

    public PlaybackCompletionListener(AudioController audioController) {
        this.audioController = audioController;
    }

    @Override
    public final void onCompletion(MediaPlayer mediaPlayer) {
        PlayerController controller = this.audioController.playerController;
        LogLevel level = LogLevel.DBG;
        controller.player.log(level, "Playback completed.");
        AudioPlayer player = controller.player;
        // getState is read twice: arg gets this first reading and state gets the second, so they
        // differ only if the state changes between the calls.
        int state = player.getState();
        HashMap map = new HashMap<>();
        map.put("slotNo", player.slotNo);
        map.put("state", player.getState());
        map.put("arg", state);
        map.put("success", Boolean.TRUE);
        ((EventSender) AudioPlugin.instance.channel).send("audioPlayerFinishedPlaying", map, null);
    }
}
