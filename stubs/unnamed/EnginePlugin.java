package unnamed;

/** Flutter engine stand-in (host): a plugin that the engine attaches. */
public interface EnginePlugin {
    void onAttachedToEngine(PluginBinding2 binding);

    void onDetachedFromEngine(PluginBinding2 binding);
}
