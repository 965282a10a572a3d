/*
 * Passes the captured float to ʃ.Ι when run, and does nothing if ʃ is null at that moment.
 */
package com.jalvolia.sdk;

final class JalvoLiaSessionActivityImpl$15 implements Runnable {
    private JalvoLiaSessionActivityImpl activity;
    private float progress;

    JalvoLiaSessionActivityImpl$15(JalvoLiaSessionActivityImpl jalvoLiaSessionActivityImpl, float f) {
        this.activity = jalvoLiaSessionActivityImpl;
        this.progress = f;
    }

    @Override
    public final void run() {
        // The null check happens at run time, so posting this after ʃ is cleared has no effect.
        if (this.activity.ʃ != null) {
            this.activity.ʃ.Ι(this.progress);
        }
    }
}
