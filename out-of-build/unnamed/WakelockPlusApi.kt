/*
 * Binds two fixed pigeon channel names, toggle and isEnabled, to a WakelockApi through the given
 * messenger. Both channels share one codec, which is built lazily from CodecFactory(5) the first
 * time setUp runs. Every reply is a list: [null] or [result] on success, or the list from
 * PiP.wrapError when the api throws.
 */
package unnamed

/**
 * This communication pathway is used to toggle the native wakelock/sleep functionality
 * of the platform.
 */
object WakelockPlusApi {
    @JvmField
    val codec = lazy(CodecFactory(5))

    /** Sets up an instance of `WakelockPlusApi` to handle messages through the `binaryMessenger`. */
    fun setUp(binaryMessenger: u8, api: WakelockApi?) {
        run {
            // The message is read as a list whose first element must be a Boolean; a wrong shape
            // throws inside the try and is sent back as a wrapped error.
            val v = v1(binaryMessenger, "dev.flutter.pigeon.wakelock_plus_platform_interface.WakelockPlusApi.toggle", codec.value as tk0, null)
            if (api != null) {
                v.E { message, reply ->
                    var wrapped: MutableList<Any?> = mutableListOf()
                    try {
                        val args = message as List<Any?>
                        val enableArg = args[0] as Boolean
                        api.toggle(enableArg)
                        wrapped.add(null)
                    } catch (exception: Throwable) {
                        wrapped = PiP.wrapError(exception)
                    }
                    reply.reply(wrapped)
                }
            } else {
                // Without an api, null is passed in place of a handler.
                v.E(null)
            }
        }
        run {
            val v = v1(binaryMessenger, "dev.flutter.pigeon.wakelock_plus_platform_interface.WakelockPlusApi.isEnabled", codec.value as tk0, null)
            if (api != null) {
                v.E { _, reply ->
                    var wrapped: MutableList<Any?> = mutableListOf()
                    try {
                        // The reply is a one-element list holding the api's current state.
                        wrapped = mutableListOf(api.isEnabled())
                    } catch (exception: Throwable) {
                        wrapped = PiP.wrapError(exception)
                    }
                    reply.reply(wrapped)
                }
            } else {
                v.E(null)
            }
        }
    }
}
