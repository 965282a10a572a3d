/*
 * An ASN.1 record holding a major version, a minor version, a four-byte length, key bytes,
 * signature bytes and a metadata element. The full constructor derives the byte fields from the
 * objects passed to it, parseFrom reads all six back by position from a sequence, and toPrimitive
 * writes them in the same order. Because parseFrom and toPrimitive both rely on these positions,
 * the two methods must change together.
 */
package unnamed;

public final class SignedMessage
        extends Asn1Encodable {
    public int majorVersion;
    public int minorVersion;
    public byte[] lengthBytes;
    public byte[] keyBytes;
    public byte[] signatureBytes;
    public MetadataElement metadata;

    public SignedMessage(int majorVersion, int minorVersion, KeyParameters publicKey, KeyExchangeMessage keyExchangeMessage, SignatureResult sendRusult, MetadataElement metadata) {
        this.majorVersion = majorVersion;
        this.minorVersion = minorVersion;
        int length = publicKey.length;
        // Little-endian encoding of the length.
        this.lengthBytes = new byte[]{(byte) length, (byte) (length >>> 8), (byte) (length >>> 16), (byte) (length >>> 24)};
        this.keyBytes = keyExchangeMessage.toByteArray();
        this.signatureBytes = sendRusult.toByteArray();
        this.metadata = metadata;
    }

    /**
     * A null input returns null; otherwise elements 0 to 5 are cast by position, so an element of
     * the wrong type throws ClassCastException.
     */
    public static SignedMessage parseFrom(AsnPrimitive obj) {
        if (obj != null) {
            Asn1Sequence sequence = Asn1Sequence.fromObject(obj);
            SignedMessage signedMessage = new SignedMessage();
            signedMessage.majorVersion = ((Asn1Integer) sequence.elementAt(0)).intValue();
            signedMessage.minorVersion = ((Asn1Integer) sequence.elementAt(1)).intValue();
            signedMessage.lengthBytes = ((OctetStringBase) sequence.elementAt(2)).bytes;
            signedMessage.keyBytes = ((OctetStringBase) sequence.elementAt(3)).bytes;
            signedMessage.signatureBytes = ((OctetStringBase) sequence.elementAt(4)).bytes;
            signedMessage.metadata = MetadataElement.fromObject(sequence.elementAt(5));
            return signedMessage;
        }
        return null;
    }

    @Override
    public final AsnPrimitive toPrimitive() {
        Asn1Vector v = new Asn1Vector();
        v.add(new Asn1Integer(majorVersion));
        v.add(new Asn1Integer(minorVersion));
        v.add(new DerOctetString(lengthBytes, 0));
        v.add(new DerOctetString(keyBytes, 0));
        v.add(new DerOctetString(signatureBytes, 0));
        v.add(metadata);
        Asn1SequenceWriter sequence = new Asn1SequenceWriter(v, 0);
        sequence.encodedLength = -1;
        return sequence;
    }

    /**
     * Used by parseFrom, which fills in every field after construction.
     */
    public SignedMessage() {
    }
}
