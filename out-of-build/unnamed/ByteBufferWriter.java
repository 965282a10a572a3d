package unnamed;

import java.nio.ByteBuffer;

/**
 * Implementations may throw any exception, so callers must handle a checked failure.
 */
public interface ByteBufferWriter {

    /**
     * Writes a {@link ByteBuffer} to a {@link ByteSink}.
     */
    void write(ByteBuffer buf, ByteSink sink) throws Exception;
}
