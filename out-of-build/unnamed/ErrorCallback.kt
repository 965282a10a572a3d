/*
 * Routes scanner callbacks to the plugin by casting the data for the selected code. Codes 0 to 2
 * post a dispatch task to the main looper, each with its own fixed number. Code 3 and any other
 * code publish torchState or zoomScaleState events directly through the barcode handler.
 */
package unnamed

import android.os.Handler
import android.os.Looper

// errorCode selects which scanner event this callback forwards
class ErrorCallback(
    val plugin: ScannerPlugin,
    val errorCode: Int
) : (Any) -> Unit {
    override fun invoke(data: Any) {
        when (errorCode) {
            0 -> {
                val message = data as String
                Handler(Looper.getMainLooper()).post(
                    DispatchTask(plugin, message, 29)
                )
            }
            1 -> {
                val state = data as List<*>
                Handler(Looper.getMainLooper()).post(
                    ListDispatchTask(plugin, state, 2)
                )
            }
            2 -> {
                val message = data as String
                Handler(Looper.getMainLooper()).post(
                    ErrorDispatchTask(plugin.barcodeHandler, message, 8)
                )
            }
            3 -> {
                val state = data as Int
                plugin.barcodeHandler.publishEvent(
                    mapOf(
                        "name" to "torchState",
                        "data" to state
                    )
                )
            }
            else -> {
                // Any code other than 0 to 3 lands here, so data must be a Double or the cast
                // throws.
                val state = data as Double
                plugin.barcodeHandler.publishEvent(
                    mapOf(
                        "name" to "zoomScaleState",
                        "data" to state
                    )
                )
            }
        }
    }
}
