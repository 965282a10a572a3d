/*
 * ASN.1 sequence of a version, a block size, a key count and an algorithm identifier. getInstance
 * returns an existing instance unchanged, parses any other non-null object through i0.u, and
 * returns null for null. toAsnPrimitive writes the four fields back as a sequence.
 */
package unnamed;

public final class VersionedSequence extends x {
    public final w version;
    public final int blockSize;
    public final int keyCount;
    public final w2 algorithm;

    public VersionedSequence(int blockSize, int keyCount, w2 algorithm) {
        // Instances built from values always get version 0; only the parsing constructor can carry
        // a different version.
        this.version = new w(0L);
        this.blockSize = blockSize;
        this.keyCount = keyCount;
        this.algorithm = algorithm;
    }

    public static VersionedSequence getInstance(Object obj) {
        if (obj instanceof VersionedSequence) {
            return (VersionedSequence) obj;
        }

        if (obj != null) {
            return new VersionedSequence(i0.u(obj));
        }

        return null;
    }

    /**
     * This reads elements 0 to 3 by position, in the same order toAsnPrimitive() writes them.
     */
    public VersionedSequence(i0 sequence) {
        this.version = w.r(sequence.v(0));
        // Block size and key count are read as integers and narrowed to int through w.v, then
        // re-wrapped in new w objects on encoding.
        this.blockSize = w.r(sequence.v(1)).v();
        this.keyCount = w.r(sequence.v(2)).v();
        this.algorithm = w2.h(sequence.v(3));
    }

    @Override
    public AsnPrimitive toAsnPrimitive() {
        Asn1Vector vector = new Asn1Vector();
        vector.a(this.version);
        vector.a(new w(this.blockSize));
        vector.a(new w(this.keyCount));
        vector.a(this.algorithm);
        Asn1SequenceWriter writer = new Asn1SequenceWriter(vector, 0);
        writer.c = -1;
        return writer;
    }
}
