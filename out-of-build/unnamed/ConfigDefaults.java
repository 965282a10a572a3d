/*
 * Exposes one shared default ConfigEntry, built with 10, as an interface constant.
 */
package unnamed;

public interface ConfigDefaults {
    ConfigEntry DEFAULT_CONFIG = new ConfigEntry(10);
}
