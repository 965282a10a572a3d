package unnamed;

import java.io.IOException;

/**
 * This extends IOException, so callers catching IOException also catch this case.
 */
public final class JpxNotInstalledException extends IOException {
    /** Default Constructor */
    public JpxNotInstalledException() {
        super("Cannot read JPX image: JP2Android is not installed.");
    }

    /**
     * Creates a new exception with the specified detail message.
     *
     * @param s the detail message.
     */
    public JpxNotInstalledException(String s) {
        super(s);
    }
}
