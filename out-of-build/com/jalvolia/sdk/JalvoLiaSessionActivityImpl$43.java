/*
 * Configures FrameEngine from SDK settings: it calls m(true), picks the o argument from g_2.ι,
 * passes Z.Ι() to n, sets the lighting-mode key to 1 and passes a clamped no-interaction timeout
 * to y.
 */
package com.jalvolia.sdk;

final class JalvoLiaSessionActivityImpl$43 implements Runnable {
    @Override
    public final void run() {
        FrameEngine.m(true);
        // HEIGHT_640 and DISABLED both use 640, and FULL_RESOLUTION uses -1. Any other value
        // leaves FrameEngine.o uncalled.
        switch (g_2.ι) {
            case FULL_RESOLUTION:
                FrameEngine.o(-1);
                break;
            case HEIGHT_640:
                FrameEngine.o(640);
                break;
            case DISABLED:
                FrameEngine.o(640);
                break;
        }
        FrameEngine.n(Z.Ι());
        FrameEngine.s("fnkey_ZOOMSDK_LIGHTINGMODE", 1);
        // The timeout is clamped to the range 40 to 60: 30 becomes 40, 90 becomes 60 and 45 stays
        // 45.
        FrameEngine.y(Math.min(Math.max(JalvoLiaSDK.ǃ.Ι.livenessCheckNoInteractionTimeout, 40), 60));
    }
}
