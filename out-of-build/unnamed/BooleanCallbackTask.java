/*
 * Runnable that delivers one stored boolean to one of five targets chosen by kind, so one class
 * can be posted as a deferred callback for unrelated receivers; the target is kept as Object and
 * cast only inside run.
 */
package unnamed;

import androidx.camera.camera2.interop.Camera2CameraControl;
import androidx.camera.video.internal.audio.AudioStream;
import androidx.camera.video.internal.audio.AudioStreamImpl;
import androidx.media3.exoplayer.audio.AudioRendererEventListener;

import java.util.ArrayList;

public final class BooleanCallbackTask implements Runnable {
    public final int kind;
    public final Object target;
    public final boolean flag;

    /**
     * Kind must match the target's runtime type (0 event dispatcher, 1 audio stream callback, 2
     * Camera2CameraControl, 3 Host, anything else ShortcutChannel); a mismatch only fails, with
     * ClassCastException, when run executes.
     */
    public BooleanCallbackTask(int kind, Object target, boolean flag) {
        this.kind = kind;
        this.target = target;
        this.flag = flag;
    }

    /**
     * Kind 4 has no explicit case, so this constructor always reaches the ShortcutChannel branch.
     */
    public BooleanCallbackTask(final boolean flag, final ShortcutChannel shortcutChannel) {
        this.flag = flag;
        this.target = shortcutChannel;
        this.kind = 4;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0:
                AudioRendererEventListener.EventDispatcher.a((AudioRendererEventListener.EventDispatcher) this.target, this.flag);
                break;
            case 1:
                AudioStreamImpl.a((AudioStream.AudioStreamCallback) this.target, this.flag);
                break;
            case 2:
                Camera2CameraControl.e((Camera2CameraControl) this.target, this.flag);
                break;
            case 3:
                // A Host with a null listener makes the task do nothing.
                EnabledListener enabledListener = ((Host) this.target).listener;
                if (enabledListener != null) {
                    enabledListener.setEnabled(this.flag);
                }
                break;
            default:
                ShortcutChannel shortcutChannel = (ShortcutChannel) this.target;
                // When false, the shortcuts are not applied; the channel is answered with an error
                // list built from a fixed code and message.
                if (this.flag) {
                    shortcutChannel.applyShortcuts();
                } else {
                    ArrayList errorList = ReplyLists.ofError(new ErrorDetails("quick_action_setshortcutitems_failure", "Exception thrown when setting dynamic shortcuts", null));
                    shortcutChannel.replyChannel.reply(errorList);
                }
                break;
        }
    }
}
