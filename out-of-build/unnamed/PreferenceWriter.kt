/*
 * Suspends while the repository writes the value under the key.
 */
package unnamed

class PreferenceWriter(
    val repository: PluginContextHolder,
    val key: String,
    val value: String
) {
    suspend fun write() {
        repository.writePreference(key, value)
    }
}
