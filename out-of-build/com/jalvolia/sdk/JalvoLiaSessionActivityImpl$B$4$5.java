/*
 * Handed to ʃ.ǃ by JalvoLiaSessionActivityImpl$B$4; when run, it passes that outer runnable's
 * JalvoLiaIDScanNextStep to access$9400 on the session activity.
 */
package com.jalvolia.sdk;

final class JalvoLiaSessionActivityImpl$B$4$5 implements Runnable {
    private JalvoLiaSessionActivityImpl$B$4 outer;

    JalvoLiaSessionActivityImpl$B$4$5(JalvoLiaSessionActivityImpl$B$4 jalvoLiaSessionActivityImpl$B$4) {
        this.outer = jalvoLiaSessionActivityImpl$B$4;
    }

    @Override
    public final void run() {
        JalvoLiaSessionActivityImpl$B$4 parent = this.outer;
        JalvoLiaSessionActivityImpl.access$9400(parent.this$1.this$0, parent.nextStep);
    }
}
