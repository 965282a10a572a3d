/*
 * Passes the captured string to ʃ.ɩ when run, and does nothing if ʃ is null at that moment.
 */
package com.jalvolia.sdk;

final class JalvoLiaSessionActivityImpl$13 implements Runnable {
    private JalvoLiaSessionActivityImpl activity;
    private String message;

    JalvoLiaSessionActivityImpl$13(JalvoLiaSessionActivityImpl jalvoLiaSessionActivityImpl, String str) {
        this.activity = jalvoLiaSessionActivityImpl;
        this.message = str;
    }

    @Override
    public final void run() {
        // ʃ is read when run executes, not when this object is built, so a ʃ cleared in between is
        // skipped.
        if (this.activity.ʃ != null) {
            this.activity.ʃ.ɩ(this.message);
        }
    }
}
