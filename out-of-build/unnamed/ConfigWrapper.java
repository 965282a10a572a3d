/*
 * Holds an InstanceManager. The two-argument constructor ignores its marker and acts like the
 * one-argument form.
 */
package unnamed;

public final class ConfigWrapper {
    public final InstanceManager config;

    public ConfigWrapper(InstanceManager instanceManager, AccessMarker marker) {
        this(instanceManager);
    }

    public ConfigWrapper(InstanceManager instanceManager) {
        this.config = instanceManager;
    }
}
