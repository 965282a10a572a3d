/*
 * Encodes a list of elements as a constructed set whose content length is the sum of each
 * element's encoded length. writeTo emits the tag, then the length, then each element into the
 * content context from beginContent. computeSize, encodedLength and writeTo share one cached
 * length, filled on first use.
 */
package unnamed;

/** Implementation of a composite field */
public final class CompositeEncoder extends BaseCompositeField {
    /**
     * -1 means not yet computed; once set it is returned as is, so the elements must not change
     * afterwards. Example: element lengths 3, 5 and 2 cache 10.
     */
    public int cachedSize = -1;

    public CompositeEncoder(AsnVector vector) {
        super(vector);
        cachedSize = -1;
    }

    public CompositeEncoder() {}

    public CompositeEncoder(Asn1Encodable value, boolean explicitlyTagged) {
        super(value, explicitlyTagged);
    }

    public CompositeEncoder(AsnVector vector, int variant) {
        super(vector);
    }

    public CompositeEncoder(boolean explicitlyTagged, AsnObject[] elements) {
        super(explicitlyTagged, elements);
    }

    public CompositeEncoder(AsnObject[] elements, boolean explicitlyTagged) {
        super(elements, explicitlyTagged);
    }

    @Override
    public final void writeTo(AsnOutputStream out, boolean presence) {
        // 49 is the tag of a constructed SET.
        out.writeTag(49, presence);
        AsnContext explicitContext = out.beginContent();
        AsnObject[] elements = this.elements;
        int elementCount = elements.length;
        // With no cached size and at most 16 elements, each primitive is fetched once and kept, so
        // the sizing pass and the writing pass use the same objects.
        if (cachedSize < 0 && elementCount <= 16) {
            AsnPrimitive[] outputs = new AsnPrimitive[elementCount];
            int cached = 0;
            for (int i = 0; i < elementCount; i++) {
                AsnObject element = elements[i];
                AsnPrimitive output = element.getComponent().getPrimitive();
                outputs[i] = output;
                cached += output.encodedLength(true);
            }
            cachedSize = cached;
            // The length precedes the content in the output, which is why all sizes are summed
            // before any element is written.
            out.writeLength(cached);
            for (int i = 0; i < elementCount; i++) {
                outputs[i].writeTo(explicitContext, true);
            }
        } else {
            // Otherwise the size comes from computeSize, which reuses the cache when present, and
            // each primitive is fetched again for writing.
            int dataSize = computeSize();
            out.writeLength(dataSize);
            for (int i = 0; i < elementCount; i++) {
                AsnObject element = elements[i];
                element.getComponent().getPrimitive().writeTo(explicitContext, true);
            }
        }
    }

    @Override
    public final int encodedLength(boolean presence) {
        int dataLen = computeSize();
        // sizeOf adds the tag and length overhead to the content size.
        return AsnOutputStream.sizeOf(dataLen, presence);
    }

    @Override
    public final AsnPrimitive getPrimitive() {
        // A tagged instance encodes itself; otherwise the superclass decides.
        return tagged ? this : super.getPrimitive();
    }

    @Override
    public final AsnPrimitive getDefinition() {
        return this;
    }

    public final int computeSize() {
        if (cachedSize < 0) {
            int size = 0;
            for (AsnObject element : elements) {
                size += element.getComponent().getPrimitive().encodedLength(true);
            }
            cachedSize = size;
        }
        return cachedSize;
    }
}
