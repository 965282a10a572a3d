/*
 * Reads eight positional query options from the call payload, runs a contacts query with them
 * through the companion's resolver, then posts the encoded result to the sink on the main
 * dispatcher via the plugin's scope.
 */
package unnamed

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class ContentQueryCoroutine(
    val plugin: ContactsPlugin,
    val args: CallPayload,
    val resultSink: ResultSink,
) {
    public suspend fun run() {
        // Options are positional, so a shorter list throws IndexOutOfBoundsException and a wrong
        // element type throws ClassCastException before any query runs.
        val args: List<Any> = this.args.value as List<Any>
        val filter = args[0] as String?
        val photoHighResolution = args[1] as Boolean
        val includeProperties = args[2] as Boolean
        val includePhoto = args[3] as Boolean
        val includeThumbnail = args[4] as Boolean
        val localizedLabels = args[5] as Boolean
        val sync = args[6] as Boolean
        val includeHidden = args[7] as Boolean
        // The fourth argument is includeProperties || includePhoto, so asking for a photo also
        // turns that flag on: with includeProperties false and includePhoto true, it is true.
        val encoded =
            MediaQuery.query(
                ContactsPlugin.Companion.resolver!!,
                filter,
                photoHighResolution,
                includeProperties || includePhoto,
                includePhoto,
                includeThumbnail,
                localizedLabels,
                sync,
                includeHidden,
                false,
            )
        // Deliver the result on the main thread
        this.plugin.scope.launch(Dispatchers.Main) {
            // Delivery is launched rather than awaited, so run returns without waiting for the
            // sink to receive the result.
            ResultPoster(resultSink, encoded).run()
        }
    }
}
