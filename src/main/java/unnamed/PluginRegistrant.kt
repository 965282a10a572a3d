package unnamed

/**
 * Registers this app's plugins with the engine.
 */
object PluginRegistrant {
    @JvmStatic
    fun registerWith(engine: EngineConnection) {
        // Each call creates new plugin instances.
        engine.plugins.add(DeviceInfoPlugin())
        engine.plugins.add(EidSignPlugin())
        engine.plugins.add(MlCardScannerPlugin())
    }
}
