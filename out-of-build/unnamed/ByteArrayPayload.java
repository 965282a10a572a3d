/*
 * BaseValue subclass that passes its constructor argument to the parent and adds a public byte
 * array field, which stays null until assigned.
 */
package unnamed;

public final class ByteArrayPayload extends BaseValue {
    public byte[] data;

    public ByteArrayPayload(Object obj) {
        super(obj);
    }
}
