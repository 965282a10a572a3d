package unnamed;

/**
 * Holds constants only; the static block runs once, when the class is first initialized.
 */
public abstract class DefaultSettings {

    public static final int DEFAULT_VALUE;

    static {
        DEFAULT_VALUE = 0;
        // Touches the enum so that it is initialized together with this class
        Transparency.opaque.name();
    }

    public DefaultSettings() {
    }
}
