package unnamed

import android.os.Build

class MlCardScannerPlugin : EnginePlugin, EnvelopeCodec {
    /**
     * The MethodChannel that will the communication between Flutter and native Android
     *
     * This local reference serves to register the plugin with the Flutter Engine and unregister it
     * when the Flutter Engine is detached from the Activity
     */
    lateinit var channel: EventBridge

    override fun onAttachedToEngine(flutterPluginBinding: PluginBinding2) {
        // Messages reach this handler only on the "ml_card_scanner" channel name.
        channel = EventBridge(flutterPluginBinding.binaryMessenger, "ml_card_scanner")
        channel.setMessageHandler(this)
    }

    override fun onDetachedFromEngine(binding: PluginBinding2) {
        // Clearing the handler stops calls once detached; the channel itself is kept.
        channel.setMessageHandler(null)
    }

    override fun onMethodCall(call: Arguments, result: ResultSink) {
        // Only this method is answered, with "Android " followed by the release string; every
        // other name gets notImplemented.
        if (call.name == "getPlatformVersion") {
            (result as Callback2).success("Android ${Build.VERSION.RELEASE}")
        } else {
            (result as Callback2).notImplemented()
        }
    }
}
