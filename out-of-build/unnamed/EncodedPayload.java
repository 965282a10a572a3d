/*
 * Turns an algorithm identifier and a byte array into a two-element ASN.1 sequence, with the
 * algorithm first and the bytes wrapped as an octet string.
 */
package unnamed;

public final class EncodedPayload extends Asn1Encodable {
    public AlgorithmId algorithm;
    public byte[] data;

    @Override // unnamed.Asn1Encodable
    public final AsnPrimitive toAsnPrimitive() {
        Asn1Vector asn1Vector = new Asn1Vector(2);
        asn1Vector.add(this.algorithm);
        asn1Vector.add(new DerOctetString(this.data, 0));
        Asn1SequenceWriter sequence = new Asn1SequenceWriter(asn1Vector, 0);
        sequence.contentsLength = -1;
        return sequence;
    }
}
