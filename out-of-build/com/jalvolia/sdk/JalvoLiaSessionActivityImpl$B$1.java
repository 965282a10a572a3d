/*
 * Calls ʃ.ǃ with false and a JalvoLiaSessionActivityImpl$B$1$4 as its Runnable argument; when ʃ is
 * null, nothing happens.
 */
package com.jalvolia.sdk;

final class JalvoLiaSessionActivityImpl$B$1 implements Runnable {
    final JalvoLiaSessionActivityImpl.B this$1;

    JalvoLiaSessionActivityImpl$B$1(JalvoLiaSessionActivityImpl.B b) {
        this.this$1 = b;
    }

    @Override
    public final void run() {
        if (this.this$1.this$0.ʃ != null) {
            this.this$1.this$0.ʃ.ǃ(false, new JalvoLiaSessionActivityImpl$B$1$4(this));
        }
    }
}
