/*
 * Receives cue groups as a TextOutput and forwards each one, unchanged, to one of two static
 * helpers chosen once by the kind passed to the constructor.
 */
package unnamed;

import androidx.media3.common.text.CueGroup;
import androidx.media3.exoplayer.DefaultRendererCapabilitiesList;
import androidx.media3.exoplayer.offline.DownloadHelper;
import androidx.media3.exoplayer.text.TextOutput;

public final class CueDispatcher implements TextOutput {
    public final int kind;

    public CueDispatcher(int kind) {
        this.kind = kind;
    }

    @Override
    public final void onCues(CueGroup cueGroup) {
        switch (this.kind) {
            case 0:
                DefaultRendererCapabilitiesList.Factory.b(cueGroup);
                break;
            // Every kind except 0 goes to DownloadHelper.
            default:
                DownloadHelper.a(cueGroup);
                break;
        }
    }
}
