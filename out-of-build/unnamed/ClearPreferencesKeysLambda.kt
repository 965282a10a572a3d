/*
 * Edits a DataStore preferences set. When keys are given, it removes a boolean-typed key for each
 * name; when no list is given, it clears every entry.
 */
package unnamed

import androidx.datastore.preferences.core.MutablePreferences
import androidx.datastore.preferences.core.PreferencesKeys

class ClearPreferencesKeysLambda(private val keys: List<String>?) {
    suspend operator fun invoke(mutablePreferences: MutablePreferences) {
        if (keys != null) {
            for (key in keys) {
                val preferencesKey = PreferencesKeys.booleanKey(key)
                mutablePreferences.remove(preferencesKey)
            }
        } else {
            // Only a null list clears everything; an empty list removes nothing.
            mutablePreferences.clear()
        }
    }
}
