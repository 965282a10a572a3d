package unnamed

import android.os.Build

class MlCardScannerPlugin : EnginePlugin, MethodCallHandler {
    /**
     * The MethodChannel that will the communication between Flutter and native Android
     *
     * This local reference serves to register the plugin with the Flutter Engine and unregister it
     * when the Flutter Engine is detached from the Activity
     */
    lateinit var channel: MethodChannel

    override fun onAttachedToEngine(flutterPluginBinding: FlutterPluginBinding) {
        // Messages reach this handler only on the "ml_card_scanner" channel name.
        channel = MethodChannel(flutterPluginBinding.binaryMessenger, "ml_card_scanner")
        channel.setMethodCallHandler(this)
    }

    override fun onDetachedFromEngine(binding: FlutterPluginBinding) {
        // Clearing the handler stops calls once detached; the channel itself is kept.
        channel.setMethodCallHandler(null)
    }

    override fun onMethodCall(call: MethodCall, result: MethodResult) {
        // Only this method is answered, with "Android " followed by the release string; every
        // other name gets notImplemented.
        if (call.method == "getPlatformVersion") {
            result.success("Android ${Build.VERSION.RELEASE}")
        } else {
            result.notImplemented()
        }
    }
}
