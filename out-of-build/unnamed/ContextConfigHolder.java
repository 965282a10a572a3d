/*
 * Groups an Android context, a ConfigSource and an integer mode into one object whose final fields
 * are set once, in the constructor.
 */
package unnamed;

import android.content.Context;

public final class ContextConfigHolder {
    public final Context context;
    public final ConfigSource config;
    public final int mode;

    public ContextConfigHolder(final Context context,
            final ConfigSource config, final int mode) {
        this.mode = mode;
        this.context = context;
        this.config = config;
    }
}
