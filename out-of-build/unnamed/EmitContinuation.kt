/*
 * Holds the resume state for a suspended emit on the owning collector; on resumption it stores the
 * result, sets the sign bit of label and re-enters emit with itself.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package unnamed

import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.ContinuationImpl

/** Continuation of [PreferenceKeyFlowCollector.emit]. */
class EmitContinuation(
    val owner: PreferenceKeyFlowCollector,
    completion: Continuation<Any?>?,
) : ContinuationImpl(completion) {
    var result: Any? = null
    var label: Int = 0

    override fun invokeSuspend(`$result`: Any?): Any? {
        this.result = `$result`
        this.label = label or Int.MIN_VALUE
        return owner.emit(null as PreferenceKey<Any>?, this)
    }
}
