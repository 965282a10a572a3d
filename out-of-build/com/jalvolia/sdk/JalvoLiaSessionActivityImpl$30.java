/*
 * Calls the session activity's ŀ method after a findViewById lookup of ɼ's id, following the same
 * pattern as $31 and $33.
 */
package com.jalvolia.sdk;

final class JalvoLiaSessionActivityImpl$30 implements Runnable {
    private JalvoLiaSessionActivityImpl activity;

    JalvoLiaSessionActivityImpl$30(JalvoLiaSessionActivityImpl jalvoLiaSessionActivityImpl) {
        this.activity = jalvoLiaSessionActivityImpl;
    }

    @Override
    public final void run() {
        this.activity.findViewById(this.activity.ɼ.getId());
        this.activity.ŀ();
    }
}
