package unnamed

import android.util.Log

/**
 * An error handler for eidEnroll: logs the enrolment error.
 */
class EnrollErrorHandler : (Exception) -> Unit {
    /**
     * Only logs; the error goes no further.
     */
    override fun invoke(e: Exception) {
        Log.e("EidSignPlugin", "enroll failed", e)
    }
}
