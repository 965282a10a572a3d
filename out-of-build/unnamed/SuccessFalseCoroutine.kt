/*
 * Acts as a coroutine body that immediately answers false to the held method result and returns
 * Unit without suspending; the scope and completion arguments are not used.
 */
package unnamed

import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope

/** Suspend block that answers [result] with `false`. */
class SuccessFalseCoroutine(
    val result: MethodResult,
    completion: Continuation<*>?,
) : Function2<CoroutineScope, Continuation<Unit>, Any?> {
    override operator fun invoke(scope: CoroutineScope, `$completion`: Continuation<Unit>): Any? {
        result.success(false)
        return Unit
    }
}
