/*
 * Writes one double value under the given key into the DataStore got from the loader's context.
 */
package unnamed

import androidx.datastore.preferences.core.PreferencesKeys
import androidx.datastore.preferences.core.edit

class SaveDoublePreferenceLambda(private val key: String, private val contextHolder: Loader, private val value: Double) {
    suspend operator fun invoke() {
        val prefKey = PreferencesKeys.doubleKey(key)
        val dataStore = DataStoreProvider.getDataStore(contextHolder.context)
        // The editor carries both key and value, and edit runs it as the transform of one write.
        val preferencesEditor = DoublePreferenceEditor(prefKey, value)
        dataStore.edit(preferencesEditor)
    }

}
