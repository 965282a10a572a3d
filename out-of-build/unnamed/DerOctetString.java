/*
 * Represents an ASN.1 OCTET STRING in primitive definite-length form, encoding the stored octets
 * directly.
 */
package unnamed;

public final class DerOctetString extends OctetStringBase {
    public DerOctetString(byte[] octets) {
        super(octets);
    }

    @Override
    public final boolean isConstructed() {
        return false;
    }

    @Override
    public final int encodedLength(boolean withTag) {
        return AsnOutputStream.encodedLength(this.octets.length, withTag);
    }

    @Override
    public final void encode(AsnOutputStream output, boolean withTag) {
        // universal tag 4: OCTET STRING
        output.writeEncoded(this.octets, 4, withTag);
    }

    /**
     * Already primitive, so both conversions return this same instance.
     */
    @Override
    public final AsnPrimitive toPrimitiveDer() {
        return this;
    }

    @Override
    public final AsnPrimitive toPrimitiveDl() {
        return this;
    }

    /**
     * The int argument is ignored; this builds the same object as the one-argument constructor.
     */
    public DerOctetString(byte[] octets, int i) {
        super(octets);
    }
}
