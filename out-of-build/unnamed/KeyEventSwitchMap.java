/*
 * Lets a switch on KeyEventType work by mapping each constant's ordinal to a fixed label from 1 to
 * 3.
 */
package unnamed;

/**
 * Maps {@link KeyEventType} ordinals to switch case labels.
 */
public abstract class KeyEventSwitchMap {
    public static final int[] $SwitchMap$unnamed$KeyEventType = new int[KeyEventType.values().length];

    static {
        try {
            $SwitchMap$unnamed$KeyEventType[KeyEventType.kDown.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$unnamed$KeyEventType[KeyEventType.kUp.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$unnamed$KeyEventType[KeyEventType.kRepeat.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
    }
}
