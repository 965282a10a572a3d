/*
 * Finds the view carrying ɺ's id in the activity's layout and passes that view to the activity's ı
 * method.
 */
package com.jalvolia.sdk;

final class JalvoLiaSessionActivityImpl$32 implements Runnable {
    private JalvoLiaSessionActivityImpl activity;

    JalvoLiaSessionActivityImpl$32(JalvoLiaSessionActivityImpl jalvoLiaSessionActivityImpl) {
        this.activity = jalvoLiaSessionActivityImpl;
    }

    @Override
    public final void run() {
        this.activity.ı(this.activity.findViewById(this.activity.ɺ.getId()));
    }
}
