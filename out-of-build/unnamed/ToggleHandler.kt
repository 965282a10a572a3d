/*
 * Answers platform-channel messages for the wakelock host, with the action chosen by kind. Kind 0
 * unpacks a toggle message and applies it, and any other kind reports whether the keep-screen-on
 * flag is set. Each reply is a one-element list on success, or MediaQuery.wrapError's list on any
 * throwable.
 */
package unnamed

import android.view.WindowManager
import androidx.fragment.app.FragmentActivity

class ToggleHandler(
    private val host: WakelockApi,
    private val kind: Int,
) : PluginMarker {
    override fun onMessage(
        message: Any?,
        reply: ChannelInfo,
    ) {
        when (kind) {
            0 -> {
                val toggleMessage = (message as List<*>)[0] as ToggleMessage
                val wrapped: List<Any?> =
                    try {
                        host.toggle(toggleMessage)
                        listOf(null)
                    } catch (e: Throwable) {
                        MediaQuery.wrapError(e)
                    }
                reply.reply(wrapped)
            }

            else -> {
                val wrapped: List<Any?> =
                    try {
                        // A null activity becomes NoActivityException, and a null wakelock throws
                        // from !!; both are caught below and sent back as an error reply.
                        val activity = host.wakelock!!.activity as FragmentActivity?
                            ?: throw NoActivityException()
                        val enabled = (activity.window.attributes.flags and WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0
                        listOf(WakelockEnabledMessage(enabled))
                    } catch (e: Throwable) {
                        MediaQuery.wrapError(e)
                    }
                reply.reply(wrapped)
            }
        }
    }
}
