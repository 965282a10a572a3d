package com.jalvolia.sdk;

final class JalvoLiaSessionActivityImpl$32 implements Runnable {
    private JalvoLiaSessionActivityImpl ι;

    JalvoLiaSessionActivityImpl$32(JalvoLiaSessionActivityImpl jalvoLiaSessionActivityImpl) {
        this.ι = jalvoLiaSessionActivityImpl;
    }

    @Override // java.lang.Runnable
    public final void run() {
        // findViewById returns null when no view with ɺ's id is in the current layout, and that
        // null is passed on to ı.
        this.ι.ı(this.ι.findViewById(this.ι.ɺ.getId()));
    }
}
