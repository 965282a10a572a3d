/*
 * When invoked with granted and denied permission lists, resumes the waiting coroutine with the
 * granted list only.
 */
package unnamed

import kotlin.coroutines.Continuation
import kotlin.coroutines.resume

class PermissionResultCallback(
    private val continuation: Continuation<List<PermissionStatus>>
): (List<PermissionStatus>, List<PermissionStatus>) -> Unit {

    override fun invoke(
        granted: List<PermissionStatus>,
        denied: List<PermissionStatus>
    ) {
        // A Continuation may be resumed once, so this callback must not be invoked twice.
        continuation.resume(granted)
    }
}
