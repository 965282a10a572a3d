package com.melvomex.eid.ui;

import com.jalvolia.sdk.JalvoLiaFaceScanResultCallback;
import com.melvomex.eid.common.ProgressRequestBody;

/**
 * Adapts upload progress events to a JalvoLia scan result callback.
 */
public final class UploadProgressForwarder implements ProgressRequestBody.Listener {
    public final JalvoLiaFaceScanResultCallback callback;
    public final int mode;

    public UploadProgressForwarder(JalvoLiaFaceScanResultCallback callback, int mode) {
        this.mode = mode;
        this.callback = callback;
    }

    @Override
    public final void onUploadProgressChanged(long j, long j2) {
        // Mode 0 forwards via A. Every other value, negatives included, forwards via B.
        switch (this.mode) {
            case 0:
                FaceScanUploadCoroutine.forwardUploadProgressViaA(this.callback, j, j2);
                return;
            default:
                FaceScanUploadCoroutine.forwardUploadProgressViaB(this.callback, j, j2);
                return;
        }
    }
}
