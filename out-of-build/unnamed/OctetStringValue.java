/*
 * Represents an ASN.1 primitive whose value is raw bytes. It gives them as a String and compares
 * and hashes them by content. It writes them through AsnOutputStream with the number 25, the same
 * number registered in the static block.
 */
package unnamed;

import java.util.Arrays;

public final class OctetStringValue extends AsnPrimitive implements StringProvider {
    public final byte[] contents;

    static {
        new UniversalTypeInfo(OctetStringValue.class, 25);
    }

    public OctetStringValue(byte[] contents) {
        if (contents == null) {
            throw new NullPointerException("'contents' cannot be null");
        }
        // The array is kept as given, not copied, so later changes by the caller alter this value.
        this.contents = contents;
    }

    @Override
    public final String getString() {
        return ByteStrings.fromByteArray(this.contents);
    }

    @Override // unnamed.AsnPrimitive
    public final boolean asn1Equals(AsnPrimitive other) {
        if (!(other instanceof OctetStringValue)) {
            return false;
        }
        byte[] otherContents = ((OctetStringValue) other).contents;
        return Arrays.equals(this.contents, otherContents);
    }

    @Override
    public final int hashCode() {
        return ErrorResults.hashBytes(this.contents);
    }

    @Override // unnamed.AsnPrimitive
    public final void encode(AsnOutputStream out, boolean withTag) {
        out.writePrimitive(this.contents, 25, withTag);
    }

    @Override // unnamed.AsnPrimitive
    public final boolean encodeConstructed() {
        // Always false: the bytes are written as one primitive value, never as nested parts.
        return false;
    }

    @Override // unnamed.AsnPrimitive
    public final int encodedLength(boolean withTag) {
        int length = this.contents.length;
        return AsnOutputStream.lengthOfEncoding(length, withTag);
    }
}
