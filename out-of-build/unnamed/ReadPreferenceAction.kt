/*
 * Reads the string preference named keyName from the context's DataStore, taking only the first
 * emitted snapshot, and stores the value in output.element. A missing key or an empty flow stores
 * null.
 */
package unnamed

import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.stringPreferencesKey
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.flow.map
import kotlin.jvm.internal.Ref

class ReadPreferenceAction(
  val keyName: String,
  val store: Loader,
  val output: Ref.ObjectRef<Any?>
) {
  suspend fun invoke() {
    val key = stringPreferencesKey(keyName)
    val value = store.context
      .dataStore.data.map<Preferences, Any?> { preferences -> preferences[key] }
      .firstOrNull()
    output.element = value
  }
}
