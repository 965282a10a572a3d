/*
 * Runnable that performs one of three OfflineLicenseHelper static calls on a stored DrmSession,
 * helper and SettableFuture, chosen by kind.
 */
package unnamed;

import androidx.media3.exoplayer.drm.DrmSession;
import androidx.media3.exoplayer.drm.OfflineLicenseHelper;

import com.google.common.util.concurrent.SettableFuture;

public final class LicenseTask implements Runnable {
    public final int kind;
    public final OfflineLicenseHelper helper;
    public final SettableFuture future;
    public final DrmSession session;

    /**
     * Always sets kind to 1, so run takes the second branch.
     */
    public LicenseTask(final DrmSession session, final OfflineLicenseHelper helper,
            final SettableFuture future) {
        this.kind = 1;
        this.helper = helper;
        this.session = session;
        this.future = future;
    }

    /**
     * Lets the caller choose the branch; unlike the other constructor, session comes after helper
     * and future here.
     */
    public LicenseTask(final OfflineLicenseHelper helper, final SettableFuture future,
            final DrmSession session, final int kind) {
        this.kind = kind;
        this.helper = helper;
        this.future = future;
        this.session = session;
    }

    @Override
    public final void run() {
        // Each branch passes session, helper and future in that order; any kind other than 0 or 1
        // uses the third helper.
        switch (this.kind) {
            case 0:
                OfflineLicenseHelper.e(this.session, this.helper, this.future);

                break;

            case 1:
                OfflineLicenseHelper.a(this.session, this.helper, this.future);

                break;

            default:
                OfflineLicenseHelper.c(this.session, this.helper, this.future);
        }
    }
}
