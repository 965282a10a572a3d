/*
 * Holds a BiometricFragment, an int code and a message so one call on the fragment can run later
 * as a Runnable. The kind field picks which of two static fragment methods gets the stored values.
 */
package unnamed;

import androidx.biometric.BiometricFragment;

public final class BiometricActionRunnable implements Runnable {
    public final BiometricFragment fragment;
    public final int code;
    public final CharSequence message;
    public final int kind;

    public BiometricActionRunnable(BiometricFragment fragment, int code, CharSequence message, int kind) {
        this.kind = kind;
        this.fragment = fragment;
        this.code = code;
        this.message = message;
    }

    @Override
    public final void run() {
        // Kind 0 goes to i; every other value, negative ones included, goes to m.
        switch (this.kind) {
            case 0:
                BiometricFragment.i(this.fragment, this.code, this.message);
                return;
            default:
                BiometricFragment.m(this.fragment, this.code, this.message);
                return;
        }
    }
}
