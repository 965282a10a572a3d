/*
 * Builds a sequence holding first under tag 0 and second under tag 1, omitting either one if it is
 * null, so both null give an empty sequence.
 */
package unnamed;

public final class TaggedPairSequence extends Asn1Encodable {
    public BaseCompositeField first;
    public BaseCompositeField second;

    @Override
    public final AsnPrimitive build() {
        Asn1Vector vector = new Asn1Vector(2);

        if (first != null) {
            vector.add(new TaggedObject(false, 0, first, 0));
        }

        if (second != null) {
            vector.add(new TaggedObject(false, 1, second, 0));
        }

        BerSequence sequence = new BerSequence(vector, 0);
        sequence.cachedLength = -1;
        return sequence;
    }
}
