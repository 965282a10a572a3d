package unnamed;

/** Flutter engine stand-in (host): the binding of a plugin to an activity. */
public interface PluginBinding {
}
