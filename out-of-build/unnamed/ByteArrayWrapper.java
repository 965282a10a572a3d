/*
 * Subclass of BaseValue with a public byte array, null until assigned.
 */
package unnamed;

public final class ByteArrayWrapper extends BaseValue {
    public byte[] bytes;

    public ByteArrayWrapper(Object value) {
        super(value);
    }
}
