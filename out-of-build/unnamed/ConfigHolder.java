package unnamed;

/**
 * Exposes the Config2 held by the implementor.
 */
public interface ConfigHolder {
    Config2 getConfig();
}
