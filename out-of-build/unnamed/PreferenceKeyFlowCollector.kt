/*
 * Wraps a downstream collector so that a flow of Preferences snapshots becomes a flow of one key's
 * values.
 */
package unnamed

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.FlowCollector

// Forwards the value stored under [key] in each emitted Preferences snapshot.
class PreferenceKeyFlowCollector<T>(
    val downstream: FlowCollector<Any?>,
    val key: Preferences.Key<T>,
    val kind: Int
) : FlowCollector<Any?> {
    override suspend fun emit(value: Any?) {
        // Every kind branch does the same lookup: a missing key emits null, and a value that is
        // not Preferences fails the cast.
        when (kind) {
            0 -> downstream.emit((value as Preferences)[key])
            1 -> downstream.emit((value as Preferences)[key])
            2 -> downstream.emit((value as Preferences)[key])
            else -> downstream.emit((value as Preferences)[key])
        }
    }
}
