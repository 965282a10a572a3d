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
    public final void onUploadProgressChanged(long uploaded, long total) {
        // Both modes (match upload 0, renew upload 1) report the fraction of bytes sent.
        this.callback.uploadProgress(((float) uploaded) / total);
    }
}
