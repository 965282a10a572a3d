package com.jalvolia.sdk;

final class JalvoLiaSessionActivityImpl$13 implements Runnable {
    private JalvoLiaSessionActivityImpl ι;
    private String ɩ;

    JalvoLiaSessionActivityImpl$13(JalvoLiaSessionActivityImpl jalvoLiaSessionActivityImpl, String str) {
        this.ι = jalvoLiaSessionActivityImpl;
        this.ɩ = str;
    }

    @Override // java.lang.Runnable
    public final void run() {
        // The string reaches ʃ only while ʃ is set; otherwise the call is dropped.
        if (this.ι.ʃ != null) {
            this.ι.ʃ.ɩ(this.ɩ);
        }
    }
}
