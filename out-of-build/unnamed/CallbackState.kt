/*
 * Groups a callback source, a shared mutable done flag and a result listener.
 */
package unnamed

import kotlin.jvm.internal.Ref

class CallbackState(
    val callback: CallbackSource,
    val done: Ref.BooleanRef,
    val listener: ResultCallback,
)
