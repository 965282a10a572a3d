/*
 * Calls the session activity's ł method after a findViewById lookup of ɟ's id, following the same
 * pattern as $30 and $33.
 */
package com.jalvolia.sdk;

final class JalvoLiaSessionActivityImpl$31 implements Runnable {
    private JalvoLiaSessionActivityImpl activity;

    JalvoLiaSessionActivityImpl$31(JalvoLiaSessionActivityImpl jalvoLiaSessionActivityImpl) {
        this.activity = jalvoLiaSessionActivityImpl;
    }

    @Override
    public final void run() {
        this.activity.findViewById(this.activity.ɟ.getId());
        this.activity.ł();
    }
}
