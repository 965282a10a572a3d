/*
 * Maps media kinds to int codes and back; fromValue scans values() and falls back to PICTURE, e.g.
 * 1 gives VIDEO but 7 gives PICTURE.
 */
package unnamed;

public enum MediaKind implements IntValued {
    PICTURE(0),
    VIDEO(1);

    private int value;

    private MediaKind(int value) {
        this.value = value;
    }

    @Override
    public int getValue() {
        return value;
    }

    static final MediaKind DEFAULT = MediaKind.PICTURE;

    public static MediaKind fromValue(int value) {
        for (MediaKind each : MediaKind.values()) {
            if (each.value == value) {
                return each;
            }
        }
        return DEFAULT;
    }
}
