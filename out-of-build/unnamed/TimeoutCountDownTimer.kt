/*
 * Reports false once after five seconds unless startResult is already set; setting it first stops
 * a second report.
 */
package unnamed

import android.os.CountDownTimer
import kotlin.jvm.internal.Ref

class TimeoutCountDownTimer(
    val startResult: Ref.BooleanRef,
    val callback: (Result<Boolean>) -> Unit
) : CountDownTimer(5000, 5000) {
    override fun onFinish() {
        if (!startResult.element) {
            startResult.element = true
            callback.invoke(Result.success(false))
        }
    }
    
    override fun onTick(millisUntilFinished: Long) = Unit
}
