/*
 * Runnable that runs one of six static EncoderImpl operations on a given encoder. The operation is
 * chosen by an opCode fixed at construction, so one class can stand for several encoder actions
 * wherever a Runnable is expected.
 */
package unnamed;

import androidx.camera.video.internal.encoder.EncoderImpl;

public final class EncoderTask implements Runnable {
    public final int opCode;
    public final EncoderImpl encoder;

    public EncoderTask(EncoderImpl encoder, int opCode) {
        this.opCode = opCode;
        this.encoder = encoder;
    }
    @Override
    public void run() {
        // Dispatches to the encoder operation selected by opCode.
        switch (opCode) {
            case 0:
                EncoderImpl.a(this.encoder);
                break;
            case 1:
                EncoderImpl.p(this.encoder);
                break;
            case 2:
                EncoderImpl.c(this.encoder);
                break;
            case 3:
                EncoderImpl.i(this.encoder);
                break;
            case 4:
                EncoderImpl.h(this.encoder);
                break;
            // Any opCode outside 0 to 4, including negative values, falls through to
            // EncoderImpl.b.
            default:
                EncoderImpl.b(this.encoder);
        }

    }
}
