/*
 * Looks up the string preference named preferenceName in the holder's DataStore and stores the
 * first emitted value, or null, in v.
 */
package unnamed

import androidx.datastore.preferences.core.stringPreferencesKey
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.flow.firstOrNull

suspend fun readPreference(preferenceName: String, holder: PluginContextHolder, v: Ref.ObjectRef<Any?>) {
    val key = stringPreferencesKey(preferenceName)
    v.element = KeyFlow(dataStore(holder.context).data, key, 2).firstOrNull()
}
