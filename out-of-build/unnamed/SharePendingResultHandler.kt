/*
 * Handles activity results only for request code 22643 and returns false for other codes, so other
 * listeners can take them.
 */
package unnamed

import android.content.Intent
import dev.fluttercommunity.plus.share.SharePlusPendingIntent
import java.util.concurrent.atomic.AtomicBoolean

class SharePendingResultHandler : ActivityResultListener {
    var pendingResult: MethodResult? = null
    lateinit var resultSent: AtomicBoolean

    override fun onActivityResult(
        requestCode: Int,
        resultCode: Int,
        data: Intent?,
    ): Boolean {
        if (requestCode != 22643) return false
        val result = SharePlusPendingIntent.a
        // resultSent must be assigned before the first matching result arrives. The
        // compare-and-set lets only that first result answer pendingResult, which is then cleared.
        if (this.resultSent.compareAndSet(false, true)) {
            val pending = this.pendingResult
            if (pending != null) {
                pending.success(result)
                this.pendingResult = null
            }
        }
        return true
    }
}
