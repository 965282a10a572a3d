package unnamed

import kotlinx.coroutines.CoroutineScope

/** Coroutine body that reports `true` to the given callback. */
fun successLambda(callback: ResultCallback): suspend CoroutineScope.() -> Unit = {
  callback.success(true)
}
