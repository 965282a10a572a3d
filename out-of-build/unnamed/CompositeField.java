/*
 * Composite field that writes its child fields under the value 49 and reports its encoded length
 * as a fixed header plus each child's tagged length.
 */
package unnamed;

public final class CompositeField extends BaseCompositeField {
    public CompositeField(Asn1Vector vector, boolean flag) {
        super(vector, flag);
    }

    @Override
    public final void encode(AsnOutputStream out, boolean withTag) {
        out.writeField(withTag, 49, this.fields);
    }

    @Override
    public final int encodedLength(boolean withTag) {
        // Header is 4 with the tag, 3 without; two 5-byte children with the tag give 4 + 5 + 5 =
        // 14.
        int i = withTag ? 4 : 3;
        for (AsnObject object : this.fields) {
            i += object.getEncoder().encodedLength(true);
        }
        return i;
    }

    public CompositeField(boolean flag, AsnObject[] objects) {
        super(flag, objects);
    }
}
