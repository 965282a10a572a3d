/*
 * Output stream that discards every byte written through any of its three write overloads.
 */
package unnamed;

import java.io.OutputStream;

public final class NullOutputStream extends OutputStream {
    @Override
    public final void write(int b) {
    }

    @Override
    public final void write(byte[] bytes) {
    }

    @Override
    public final void write(byte[] bytes, int off, int len) {
    }
}
