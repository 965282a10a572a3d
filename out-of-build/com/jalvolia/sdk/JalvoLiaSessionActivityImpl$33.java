/*
 * Calls the session activity's г method after a findViewById lookup of ɔ's id, following the same
 * pattern as $30 and $31.
 */
package com.jalvolia.sdk;

final class JalvoLiaSessionActivityImpl$33 implements Runnable {
    private JalvoLiaSessionActivityImpl activity;

    JalvoLiaSessionActivityImpl$33(JalvoLiaSessionActivityImpl jalvoLiaSessionActivityImpl) {
        this.activity = jalvoLiaSessionActivityImpl;
    }

    @Override
    public final void run() {
        this.activity.findViewById(this.activity.ɔ.getId());
        this.activity.г();
    }
}
