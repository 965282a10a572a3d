/*
 * Table from each FlashMode ordinal to a fixed case number from 1 to 4, for use by switch
 * statements; an ordinal without an entry keeps 0.
 */
package unnamed;

public abstract class FlashModeSwitchMap {
    public static final int[] $SwitchMap$unnamed$FlashMode = new int[FlashMode.values().length];

    static {
        // Each assignment is guarded, so a constant missing from FlashMode at run time only leaves
        // its slot at 0 instead of failing class initialisation.
        try {
            $SwitchMap$unnamed$FlashMode[FlashMode.ALWAYS.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$unnamed$FlashMode[FlashMode.AUTO.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$unnamed$FlashMode[FlashMode.OFF.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$unnamed$FlashMode[FlashMode.TORCH.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
    }
}
