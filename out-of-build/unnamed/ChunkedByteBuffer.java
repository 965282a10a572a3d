/*
 * Appends bytes read from an InputStream and serves random-access reads by position. Each position
 * maps to chunk index position >> 9 and offset position & 511. readFrom grows storage through
 * ensureCapacity before filling it. length is the shared logical size that byteAt and readAt check
 * against.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

// Growable byte store kept in 512-byte chunks.
public final class ChunkedByteBuffer {
    /**
     * Logical byte count; the chunks can hold more bytes than this, because storage only grows in
     * whole 512-byte chunks.
     */
    public long length;
    public int marker = 0;
    public final ArrayList chunks = new ArrayList<>();

    public final int readFrom(InputStream inputStream, int count) throws IOException {
        if (count <= 0) {
            return 0;
        }
        // Example: length 1000 and count 100 extend length to 1100; writing starts in chunk 1 at
        // offset 488, fills 24 bytes there, then writes 76 bytes into chunk 2.
        long start = this.length;
        ensureCapacity((start + count) - 1);
        int chunkIndex = (int) (start >> 9);
        int offset = (int) (start & 511);
        int total = 0;
        while (count > 0) {
            byte[] chunk = (byte[]) this.chunks.get(chunkIndex);
            int min = Math.min(512 - offset, count);
            count -= min;
            total += min;
            while (min > 0) {
                int read = inputStream.read(chunk, offset, min);
                // At end of stream, length is cut by the bytes still owed, which are the rest of
                // this chunk plus all later chunks. The return value leaves out the unfilled part
                // of this chunk, so the result can be less than count.
                if (read < 0) {
                    this.length -= count + min;
                    return total - min;
                }
                min -= read;
                offset += read;
            }
            offset = 0;
            chunkIndex++;
        }
        return total;
    }

    public final int byteAt(long position) {
        if (position >= this.length) {
            return -1;
        }
        return ((byte[]) this.chunks.get((int) (position >> 9)))[(int) (position & 511)] & 255;
    }

    public final int readAt(byte[] buffer, int offset, int count, long position) {
        if (count > buffer.length - offset || count < 0 || offset < 0) {
            throw new IndexOutOfBoundsException();
        }
        if (count == 0) {
            return 0;
        }
        long size = this.length;
        if (position >= size) {
            return -1;
        }
        if (count + position > size) {
            count = (int) (size - position);
        }
        byte[] chunk = (byte[]) this.chunks.get((int) (position >> 9));
        // Copies only up to the end of the current chunk, so one call can return fewer bytes than
        // asked even before the end; a caller that wants all the bytes must call again.
        int min = Math.min(count, 512 - ((int) (position & 511)));
        System.arraycopy(chunk, (int) (position & 511), buffer, offset, min);
        return min;
    }

    public final void ensureCapacity(long lastIndex) {
        // Counts the chunks still needed to cover lastIndex; the inclusive loop adds one more
        // because chunk lastIndex >> 9 itself must exist, and a negative count adds none.
        int size = ((int) (lastIndex >> 9)) - this.chunks.size();
        for (int i = 0; i <= size; i++) {
            this.chunks.add(new byte[512]);
        }
        // Sets length outright, so a lastIndex below the current end shrinks the logical size
        // without freeing any chunks.
        this.length = lastIndex + 1;
    }
}
