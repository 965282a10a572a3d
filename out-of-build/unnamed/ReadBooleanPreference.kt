/*
 * Stores the boolean under prefKey from the first DataStore snapshot into outputRef; a missing
 * key, or a flow that emits nothing, stores null.
 */
package unnamed

import androidx.datastore.preferences.core.PreferencesKeys
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.flow.map

internal suspend fun readBooleanPreference(
    prefKey: String,
    contextHolder: PluginContextHolder,
    outputRef: Ref.ObjectRef<Boolean?>
) {
    val prefs = DataStoreProvider.dataStore(contextHolder.context).data
    val key = PreferencesKeys.booleanKey(prefKey)
    outputRef.element = prefs.map { it[key] }.firstOrNull()
}
