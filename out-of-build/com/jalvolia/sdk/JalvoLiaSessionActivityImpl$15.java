package com.jalvolia.sdk;

final class JalvoLiaSessionActivityImpl$15 implements Runnable {
    private JalvoLiaSessionActivityImpl ι;
    private float Ι;

    JalvoLiaSessionActivityImpl$15(JalvoLiaSessionActivityImpl jalvoLiaSessionActivityImpl, float f) {
        this.ι = jalvoLiaSessionActivityImpl;
        this.Ι = f;
    }

    @Override // java.lang.Runnable
    public final void run() {
        // The value reaches ʃ only while ʃ is set; otherwise the call is dropped.
        if (this.ι.ʃ != null) {
            this.ι.ʃ.Ι(this.Ι);
        }
    }
}
