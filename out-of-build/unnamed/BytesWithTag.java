/*
 * Pairs a byte array with an int tag as a value object whose equality and hash cover both parts.
 */
package unnamed;

import java.util.Arrays;

public final class BytesWithTag {
    public final byte[] bytes;
    public final int tag;

    public BytesWithTag(byte[] bytes, int tag) {
        this.bytes = ErrorResults.copyBytes(bytes);
        this.tag = tag;
    }

    @Override
    public final boolean equals(Object obj) {
        if (!(obj instanceof BytesWithTag)) {
            return false;
        }
        BytesWithTag bytesWithTag = (BytesWithTag) obj;
        // A tag mismatch rejects before the arrays are compared element by element.
        if (bytesWithTag.tag != this.tag) {
            return false;
        }
        return Arrays.equals(this.bytes, bytesWithTag.bytes);
    }

    @Override
    public final int hashCode() {
        return ErrorResults.hashBytes(this.bytes) ^ this.tag;
    }
}
