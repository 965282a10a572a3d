/*
 * Filename filter that accepts entries whose name starts with the stored prefix. The directory
 * argument is ignored, and matching is case-sensitive.
 */
package unnamed;

import java.io.File;
import java.io.FilenameFilter;

public final class PrefixFileFilter implements FilenameFilter {
    public final String prefix;

    public PrefixFileFilter(String prefix) {
        this.prefix = prefix;
    }

    @Override
    public final boolean accept(File dir, String name) {
        return name.startsWith(prefix);
    }
}
