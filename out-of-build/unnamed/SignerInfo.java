/*
 * ASN.1 sequence of an optional digest algorithm that defaults to SHA-1, a signature stored as an
 * octet string, and optional attributes. getInstance parses the elements by position, and
 * toAsnPrimitive rebuilds them, leaving out the algorithm when it equals the default so that
 * parsing and encoding agree.
 */
package unnamed;

public final class SignerInfo extends x {
    public static final w2 DEFAULT_DIGEST_ALGORITHM = new w2(DigestOids.SHA1);

    public w2 digestAlgorithm;
    public byte[] signature;
    public ie0 authAttributes;

    public static SignerInfo getInstance(AsnObject obj) {
        if (obj instanceof SignerInfo) {
            return (SignerInfo)obj;
        } else if (obj != null) {
            i0 sequence = i0.u(obj);
            SignerInfo info = new SignerInfo();
            int index = 0;


            // Accepts at most three elements; any larger sequence is rejected in the else branch.
            if (sequence.size() <= 3) {
                int nextIndex;
                // The digest algorithm is optional and defaults when absent.
                if (sequence.v(0) instanceof OctetStringObject) {
                    info.digestAlgorithm = DEFAULT_DIGEST_ALGORITHM;
                } else {
                    info.digestAlgorithm = w2.h(sequence.v(0).toAsnPrimitive());
                    nextIndex = index + 1;
                    index = nextIndex;
                }

                nextIndex = index + 1;
                info.signature = OctetStringObject.s(sequence.v(index).toAsnPrimitive()).a;
                if (sequence.size() > nextIndex) {
                    info.authAttributes = ie0.h(sequence.v(nextIndex));
                }

                return info;
            } else {
                throw new IllegalArgumentException("Bad sequence size: " + sequence.size());
            }
        } else {
            return null;
        }
    }

    public SignerInfo() {
    }

    @Override
    public AsnPrimitive toAsnPrimitive() {
        Asn1Vector vector = new Asn1Vector(3);
        // An algorithm equal to the default is not written, matching the parser, which assumes the
        // default when the algorithm is missing.
        if (!this.digestAlgorithm.equals(DEFAULT_DIGEST_ALGORITHM)) {
            vector.a(this.digestAlgorithm);
        }

        vector.a(new zm(this.signature, 0));
        if (this.authAttributes != null) {
            vector.a(this.authAttributes);
        }

        Asn1SequenceWriter writer = new Asn1SequenceWriter(vector, 0);
        writer.c = -1;
        return writer;
    }
}
