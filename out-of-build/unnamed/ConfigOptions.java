/*
 * Plain mutable holder of an id, a reason, a config map and boxed Boolean flags, each of which can
 * also be null.
 */
package unnamed;

import java.util.Map;

public final class ConfigOptions {
    public Map configMap;
    public Boolean force;
    public String id;
    public String reason;
    public Boolean requiresBatteryNotLow;
    public Boolean requiresCharging;
}
