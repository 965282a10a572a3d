/*
 * Codec choices carry integer values. fromValue maps back by scanning, so fromValue(2) gives H_264
 * and any unknown value, such as 7, gives DEVICE_DEFAULT.
 */
package unnamed;

public enum VideoCodec implements IntValued {
    DEVICE_DEFAULT(0),
    H_263(1),
    H_264(2);

    static final VideoCodec DEFAULT = DEVICE_DEFAULT;

    private int value;


    VideoCodec(int value) {
        this.value = value;
    }

    public static VideoCodec fromValue(int value) {
        VideoCodec[] values = values();
        int len = values.length;

        for(int i = 0; i < len; ++i) {
            VideoCodec codec = values[i];
            if (codec.getValue() == value) {
                return codec;
            }
        }

        return DEFAULT;
    }

    public final int getValue() {
        return this.value;
    }
}
