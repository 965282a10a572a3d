/*
 * Coroutine body that passes its stored key and value to owner.handle and does nothing else.
 */
package unnamed

import kotlinx.coroutines.CoroutineScope

class TwoArgSuspendLambda(
    val owner: PluginContextHolder,
    val key: String,
    val value: String,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(coroutineScope: CoroutineScope) {
        owner.handle(key, value)
    }
}
