/*
 * Models a three-part ASN.1 sequence of version, an int value and an algorithm identifier. It is
 * built either from values, with version fixed at 0, or by parsing a sequence.
 */
package unnamed;

public final class SequenceStructure extends Asn1Encodable {
    public final Asn1Integer version;
    public final int value;
    public final AlgorithmId algorithm;

    public SequenceStructure(int value, AlgorithmId algorithmId) {
        this.version = new Asn1Integer(0L);
        this.value = value;
        this.algorithm = algorithmId;
    }

    /**
     * Returns an existing instance unchanged, parses any other non-null object as a sequence, and
     * gives null for null input.
     */
    public static SequenceStructure getInstance(Object obj) {
        if (obj instanceof SequenceStructure) {
            return (SequenceStructure) obj;
        }
        if (obj != null) {
            return new SequenceStructure(Asn1Sequence.getInstance(obj));
        }
        return null;
    }

    @Override // unnamed.Asn1Encodable
    public final AsnPrimitive toAsnPrimitive() {
        Asn1Vector asn1Vector = new Asn1Vector();
        asn1Vector.add(this.version);
        asn1Vector.add(new Asn1Integer(this.value));
        asn1Vector.add(this.algorithm);
        Asn1SequenceWriter sequence = new Asn1SequenceWriter(asn1Vector, 0);
        sequence.contentsLength = -1;
        return sequence;
    }

    public SequenceStructure(Asn1Sequence asn1Sequence) {
        this.version = Asn1Integer.getInstance(asn1Sequence.getObjectAt(0));
        // Reads elements by position 0, 1 and 2, matching the write order: value 5 and alg encode
        // as [0, 5, alg] and parse back to version 0, value 5 and alg.
        this.value = Asn1Integer.getInstance(asn1Sequence.getObjectAt(1)).intValue();
        this.algorithm = AlgorithmId.getInstance(asn1Sequence.getObjectAt(2));
    }
}
