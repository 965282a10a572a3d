/*
 * Box that adds the builder's width, height and timescale to the base encoding.
 */
package unnamed;

public final class SizedBox extends BaseBox {
    public final int width;
    public final int height;
    public final int timescale;

    public SizedBox(HeaderBuilder builder) {
        super(builder);
        this.width = builder.width;
        this.height = builder.height;
        this.timescale = builder.timescale;
    }

    @Override
    public final byte[] toBytes() {
        // The three values overwrite bytes 16 to 27 of the base output as big-endian ints, so the
        // base buffer must be at least 28 bytes long.
        byte[] bytes = super.toBytes();
        MessageUtils.writeIntBigEndian(this.width, 16, bytes);
        MessageUtils.writeIntBigEndian(this.height, 20, bytes);
        MessageUtils.writeIntBigEndian(this.timescale, 24, bytes);
        return bytes;
    }
}
