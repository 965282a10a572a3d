/*
 * Works like JalvoLiaSessionActivityImpl$B$1 but calls ʃ.ǃ with true, handing over a
 * JalvoLiaSessionActivityImpl$B$4$5 that forwards nextStep to access$9400.
 */
package com.jalvolia.sdk;

final class JalvoLiaSessionActivityImpl$B$4 implements Runnable {
    final JalvoLiaSessionActivityImpl.B this$1;
    final JalvoLiaIDScanNextStep nextStep;

    JalvoLiaSessionActivityImpl$B$4(JalvoLiaSessionActivityImpl.B b, JalvoLiaIDScanNextStep jalvoLiaIDScanNextStep) {
        this.this$1 = b;
        this.nextStep = jalvoLiaIDScanNextStep;
    }

    @Override
    public final void run() {
        // If ʃ is null, nextStep is never delivered.
        if (this.this$1.this$0.ʃ != null) {
            this.this$1.this$0.ʃ.ǃ(true, new JalvoLiaSessionActivityImpl$B$4$5(this));
        }
    }
}
