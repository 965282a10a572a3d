/*
 * Calls access$7600 on the session activity captured at construction, as a single deferred step.
 */
package com.jalvolia.sdk;

final class JalvoLiaSessionActivityImpl$19 implements Runnable {
    private JalvoLiaSessionActivityImpl activity;

    JalvoLiaSessionActivityImpl$19(JalvoLiaSessionActivityImpl jalvoLiaSessionActivityImpl) {
        this.activity = jalvoLiaSessionActivityImpl;
    }

    @Override
    public final void run() {
        JalvoLiaSessionActivityImpl.access$7600(this.activity);
    }
}
