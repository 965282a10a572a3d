/*
 * Two-state switch backed by ints, with fromValue mapping ints back to constants.
 */
package unnamed;

public enum SwitchState implements IntValued {
    OFF(0), ON(1);
    static final SwitchState DEFAULT = OFF;
    private int value;

    SwitchState(int value) {
        this.value = value;
    }

    /**
     * Linear scan over both constants; an unmatched int such as 2 or -1 yields OFF through
     * DEFAULT.
     */
    public static SwitchState fromValue(int value) {
        for (SwitchState state : values()) {
            if (state.value == value) {
                return state;
            }
        }
        return DEFAULT;
    }

    @Override
    public int getValue() {
        return value;
    }
}
