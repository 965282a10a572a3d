package com.jalvolia.sdk;

/**
 * Runnable form of the activity's ŀ step.
 */
final class JalvoLiaSessionActivityImpl$30 implements Runnable {
    private JalvoLiaSessionActivityImpl activity;

    JalvoLiaSessionActivityImpl$30(JalvoLiaSessionActivityImpl jalvoLiaSessionActivityImpl) {
        this.activity = jalvoLiaSessionActivityImpl;
    }

    @Override // java.lang.Runnable
    public final void run() {
        final JalvoLiaSessionActivityImpl jalvoLiaSessionActivityImpl = this.activity;
        jalvoLiaSessionActivityImpl.findViewById(jalvoLiaSessionActivityImpl.ɼ.getId());
        jalvoLiaSessionActivityImpl.ŀ();
    }
}
