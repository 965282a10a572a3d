/*
 * Turns each emitted Preferences snapshot into the Double stored under key, passes it through
 * DataStoreProvider.resolveValue with the converter's config, and emits the result downstream.
 */
package unnamed

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.FlowCollector

class PreferenceDoubleCollector<T>(
    private val downstream: FlowCollector<T>,
    private val key: Preferences.Key<Double>,
    private val converter: Loader,
) : FlowCollector<Preferences> {
    override suspend fun emit(
        value: Preferences,
    ) {
        // A missing key gives null, which goes to resolveValue unchanged.
        val doubleValue = DataStoreProvider.resolveValue(value[key], converter.config) as Double?
        downstream.emit(doubleValue as T)
    }
}
