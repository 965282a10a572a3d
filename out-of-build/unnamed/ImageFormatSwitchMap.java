/*
 * Maps ImageFileFormat ordinals to switch case numbers: JPEG to 1, DNG to 2, every other constant
 * to 0. A constant missing at runtime is skipped rather than failing class loading.
 */
package unnamed;

public abstract class ImageFormatSwitchMap {
    public static final int[] $SwitchMap$unnamed$ImageFileFormat = new int[ImageFileFormat.values().length];

    static {
        try {
            $SwitchMap$unnamed$ImageFileFormat[ImageFileFormat.JPEG.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$unnamed$ImageFileFormat[ImageFileFormat.DNG.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
    }
}
