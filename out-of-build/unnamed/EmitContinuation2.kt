/*
 * Continuation frame for a suspended PreferenceKeyFlowCollector.emit call: it stores the resumed
 * result and label, then calls emit again.
 */
package unnamed

import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.ContinuationImpl

class EmitContinuation2(
    val owner: PreferenceKeyFlowCollector,
    completion: Continuation<Any?>?,
) : ContinuationImpl(completion) {

    var result: Any? = null
    var label: Int = 0

    override fun invokeSuspend(result: Any?): Any? {
        this.result = result
        // Sets the sign bit of label while keeping its low bits.
        this.label = this.label or Int.MIN_VALUE
        return owner.emit(null, this)
    }
}
