package com.jalvolia.sdk;

final class JalvoLiaSessionActivityImpl$B$4$5 implements Runnable {
    private JalvoLiaSessionActivityImpl$B$4 ı;

    JalvoLiaSessionActivityImpl$B$4$5(JalvoLiaSessionActivityImpl$B$4 jalvoLiaSessionActivityImpl$B$4) {
        this.ı = jalvoLiaSessionActivityImpl$B$4;
    }

    @Override // java.lang.Runnable
    public final void run() {
        JalvoLiaSessionActivityImpl$B$4 parent = this.ı;
        // When this continuation runs, it passes the next step captured by $B$4 to access$9400.
        JalvoLiaSessionActivityImpl.access$9400(parent.this$1.this$0, parent.val$ι);
    }
}
