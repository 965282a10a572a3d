/*
 * PrivilegedAction whose result is the line.separator system property.
 */
package unnamed;

import java.security.PrivilegedAction;

public final class LineSeparatorAction implements PrivilegedAction {
    @Override
    public final Object run() {
        return System.getProperty("line.separator");
    }
}
