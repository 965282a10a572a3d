/*
 * ASN.1 OCTET STRING primitive (universal tag 4), built either from bytes or from a string
 * converted by StringBytesUtil.b. It encodes as a primitive rather than a constructed value,
 * compares and hashes by byte content, and turns its bytes back into a string with
 * StringBytesUtil.a.
 */
package unnamed;

import java.util.Arrays;

public final class OctetStringValue2 extends AsnPrimitive implements StringProvider {
    public static final TypeTag OCTET_STRING_TYPE = new TypeTag(OctetStringValue2.class, 4);
    public final byte[] octets;

    public OctetStringValue2(String str) {
        // A null string is rejected here, while the byte-array constructor stores whatever it is
        // given.
        if (str == null) {
            throw new NullPointerException("'string' cannot be null");
        }
        octets = StringBytesUtil.b(str);
    }

    @Override
    public int hashCode() {
        return ErrorResults.hashBytes(octets);
    }

    @Override
    public String getString() {
        return StringBytesUtil.a(octets);
    }

    @Override
    public boolean asn1Equals(AsnPrimitive other) {
        // Only another OctetStringValue2 can match, and only when its bytes are identical in
        // content and length.
        if (!(other instanceof OctetStringValue2)) {
            return false;
        }
        OctetStringValue2 that = (OctetStringValue2) other;
        return Arrays.equals(octets, that.octets);
    }

    @Override
    public void encode(AsnOutputStream out, boolean tagged) {
        out.writePrimitive(octets, 4, tagged);
    }

    @Override
    public boolean encodeConstructed() {
        return false;
    }

    @Override
    public int encodedLength(boolean tagged) {
        return AsnOutputStream.lengthOfEncoding(octets.length, tagged);
    }
    /**
     * Keeps the given array itself, so later changes to that array alter this value's encoding,
     * equality and hash.
     */
    public OctetStringValue2(byte[] octets) {
        this.octets = octets;
    }

    @Override
    public String toString() {
        return StringBytesUtil.a(octets);
    }
}
