/*
 * Final ServiceSession subclass that only passes the context, component name and callback up to
 * the superclass constructor.
 */
package unnamed;

import android.content.ComponentName;
import android.content.Context;

public final class ComponentSession extends ServiceSession {
    public ComponentSession(Context context, ComponentName componentName, SessionCallback callback) {
        super(context, componentName, callback);
    }
}
