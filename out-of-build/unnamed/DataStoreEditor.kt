/*
 * Runs one DataStore edit that hands the given keys to ClearPreferencesKeysLambda, and returns the
 * resulting preferences.
 */
package unnamed

import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.edit

class DataStoreEditor(
    val repository: PluginContextHolder,
    val entries: List<String>
) {
    suspend fun applyEdits(): Preferences {
        val dataStore = repository.context.dataStore
        
        return dataStore.edit(ClearPreferencesKeysLambda(entries))
    }
}
