/*
 * Two-element ASN.1 sequence of an identifier and an arbitrary object, read from any
 * sequence-shaped object and written back in the same order.
 */
package unnamed;

public final class PairSequence extends Asn1Encodable {
    public static PairSequence getInstance(AsnObject obj) {
        if (obj instanceof PairSequence) {
            return (PairSequence) obj;
        } else if (obj != null) {
            // Element 0 must be an Asn1Identifier or the cast throws ClassCastException; element 1
            // is taken as it is.
            Asn1Sequence sequence = Asn1Sequence.from(obj);
            PairSequence result = new PairSequence();
            result.version = (Asn1Identifier)sequence.get(0);
            result.data = sequence.get(1);
            return result;
        } else {
            return null;
        }
    }

    @Override
    public final AsnPrimitive toPrimitive() {
        Asn1Vector v = new Asn1Vector(2);
        v.add(this.version);
        v.add(this.data);
        Asn1SequenceWriter writer = new Asn1SequenceWriter(v, 0);
        writer.bodyLength = -1;
        return writer;
    }

    public Asn1Identifier version;
    public AsnObject data;
}
