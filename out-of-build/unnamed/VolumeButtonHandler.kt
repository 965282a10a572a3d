/*
 * Handles main-looper messages by arg1: 0 sends VOLUME_DOWN and 1 sends VOLUME_UP to the event
 * sink, if set; other values are ignored.
 */
package unnamed

import android.os.Handler
import android.os.Looper
import android.os.Message

class VolumeButtonHandler(
    val buttonsHandler: ButtonsHandler
) : Handler(Looper.getMainLooper()) {
    
    override fun handleMessage(message: Message) {
        when (message.arg1) {
            0 -> {
                buttonsHandler.eventSink?.send("VOLUME_DOWN")
            }
            1 -> {
                buttonsHandler.eventSink?.send("VOLUME_UP")
            }
        }
    }
}
