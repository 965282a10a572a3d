/*
 * Stores value under a long preference key named key in the loader context's DataStore, in one
 * edit transaction.
 */
package unnamed

import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.longPreferencesKey

suspend fun putLongPreference(key: String, repository: Loader, value: Long) {
    repository.context.dataStore.edit {
        val keyObject = longPreferencesKey(key)
        it[keyObject] = value
    }
}
