package unnamed;

/** Flutter engine stand-in (host): a plugin that the engine attaches. */
public interface EnginePlugin {
    void onAttachedToEngine(FlutterPluginBinding binding);

    void onDetachedFromEngine(FlutterPluginBinding binding);
}
