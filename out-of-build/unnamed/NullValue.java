/*
 * Represents the ASN.1 NULL value, which has no content octets: it encodes as tag 5 with zero
 * length.
 */
package unnamed;

/**
 * ASN.1 NULL value.
 */
public final class NullValue
    extends AsnPrimitive
{
    /**
     * The shared NullValue instance.
     */
    public static final NullValue INSTANCE = new NullValue();
    /**
     * Zero-length content passed to the encoder.
     */
    public static final byte[] EMPTY_BYTES = new byte[0];
    
    @Override
    public final boolean matches(final AsnPrimitive that)
    {
        return (that instanceof NullValue);
    }
    
    @Override
    public final int hashCode() {
        // The constant hash agrees with matches, which treats every NullValue as equal.
        return -1;
    }

    @Override
    public final void encode(AsnOutputStream out, boolean hasTag) {
        out.writeEncoded(EMPTY_BYTES, 5, hasTag);
    }

    @Override
    public final boolean isConstructed() {
        return false;
    }

    @Override
    public final int encodedLength(boolean hasTag) {
        // Only the tag and length bytes count, since the content length is 0.
        return AsnOutputStream.tagAndLengthSize(0, hasTag);
    }

    @Override
    public final String toString() {
        return "NULL";
    }
}
