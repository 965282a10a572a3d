/*
 * Presents the contents of successive StreamChunk objects, parsed one by one from the parser's
 * input, as one continuous byte stream. A new chunk is pulled only when the current one is
 * exhausted. The stream ends when the parser's input ends.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;

public final class SegmentedInputStream extends InputStream {
    public final ObjectParser parser;

    public boolean moreSegments = true;
    public InputStream currentStream;

    public SegmentedInputStream(final ObjectParser parser) {
        this.parser = parser;
    }

    public final StreamChunk nextSegment() throws IOException {
        // A negative tag means end of input and yields null; any parsed object other than a
        // StreamChunk raises IOException.
        final var tag = ((ParserInputStream) parser.input).read();
        final AsnObject data = tag < 0 ? null : parser.parseObject(tag);
        if (data == null) {
            return null;
        }

        else if (data instanceof final StreamChunk ar) {
            return ar;
        }

        throw new IOException("unknown object encountered: " + data.getClass());
    }

    @Override
    public int read() throws IOException {
        if (currentStream == null) {
            if (!moreSegments) {
                return -1;
            }

            final var ar = nextSegment();
            if (ar == null) {
                return -1;
            }

            // Once the first chunk opens, moreSegments stays false, so reads after the last chunk
            // return -1 without touching the parser. If no first chunk is found, moreSegments
            // stays true and the next read tries again.
            moreSegments = false;
            currentStream = ar.getInputStream();
        }

        // Exhausted chunks are replaced in a loop, so empty chunks are skipped instead of ending
        // the stream.
        while (true) {
            final var b = currentStream.read();
            if (b >= 0) {
                return b;
            }

            final var ar = nextSegment();
            if (ar == null) {
                currentStream = null;
                return -1;
            }

            currentStream = ar.getInputStream();
        }
    }

    @Override
    public int read(final byte b[], final int off, final int len) throws IOException {
        if (currentStream == null) {
            if (!moreSegments) {
                return -1;
            }

            final var ar = nextSegment();
            if (ar == null) {
                return -1;
            }

            moreSegments = false;
            currentStream = ar.getInputStream();
        }

        var totalBytesRead = 0;

        // Fills until len bytes are read or chunks run out; with len 10 and chunks of 4 and 6
        // bytes, one call returns 10. A partial fill returns its count, and -1 only when nothing
        // was read.
        while (true) {
            final var n = currentStream.read(b, off + totalBytesRead, len - totalBytesRead);
            if (n >= 0) {
                totalBytesRead += n;
                if (totalBytesRead == len) {
                    return totalBytesRead;
                }

                continue;
            }

            final var ar = nextSegment();
            if (ar == null) {
                currentStream = null;
                return totalBytesRead >= 1 ? totalBytesRead : -1;
            }

            currentStream = ar.getInputStream();
        }
    }
}
