/*
 * Runnable that delivers a stored int to one of six targets picked by kind; the target is held as
 * Object and cast in run, so the kind given at construction must match its runtime type. Kinds 0,
 * 1, 3, 4 and any other value forward to static helpers on library classes, while kind 2 sends a
 * system UI change message over a bridge.
 */
package unnamed;

import androidx.camera.core.imagecapture.TakePictureRequest;
import androidx.camera.video.internal.audio.BufferedAudioStream;
import androidx.camera.view.CameraController;
import androidx.core.content.res.ResourcesCompat;

import com.google.android.material.sidesheet.SideSheetBehavior;

import java.util.Arrays;

public final class DeferredAction implements Runnable {
    public final int kind;
    public final Object target;
    public final int index;

    /**
     * Arguments arrive as target, index, kind, not in field order.
     */
    public DeferredAction(Object target, int index, int kind) {
        this.kind = kind;
        this.target = target;
        this.index = index;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                BufferedAudioStream.d((BufferedAudioStream) this.target, this.index);
                break;
            case 1:
                CameraController.c((CameraController) this.target, this.index);
                break;
            case 2:
                // Tests the bit of value 4: index 3 leaves it clear and sends TRUE, index 6 has it
                // set and sends FALSE; both go out with a null reply handler.
                if ((this.index & 4) == 0) {
                    ChannelInfo channelInfo = ((ContextHolder) this.target).holder.channelInfo;
                    ((MessageBridge) channelInfo.bridge).send("SystemChrome.systemUIChange", Arrays.asList(Boolean.TRUE), null);
                } else {
                    ChannelInfo channelInfo = ((ContextHolder) this.target).holder.channelInfo;
                    ((MessageBridge) channelInfo.bridge).send("SystemChrome.systemUIChange", Arrays.asList(Boolean.FALSE), null);
                }
                break;
            case 3:
                ResourcesCompat.FontCallback.b((ResourcesCompat.FontCallback) this.target, this.index);
                break;
            case 4:
                SideSheetBehavior.b((SideSheetBehavior) this.target, this.index);
                break;
            default:
                TakePictureRequest.e((TakePictureRequest) this.target, this.index);
                break;
        }
    }
}
