/*
 * Handles Android permission results for one of three callers, chosen by the constructor. Kind 0
 * reports camera or audio denial to a PermissionResultSink, kind 2 reports camera denial to a
 * ChannelInfo, and kind 1 completes a task with an authorization status. A branch returns false
 * when the request code is not its own, leaving the result unclaimed. The handled flag lets kinds
 * 0 and 2 answer only once.
 */
package unnamed

import android.content.pm.PackageManager
import com.google.android.gms.tasks.TaskCompletionSource

class ScannerPermissionResultListener private constructor(
    val kind: Int,
    var handled: Boolean = false,
    var callback: Any? = null
) : ResultListener {
    constructor() : this(1)
    constructor(resultCallback: ChannelInfo) : this(2, false, resultCallback)
    constructor(callback: PermissionResultSink) : this(0, false, callback)

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ): Boolean {
        when (kind) {
            0 -> {
                if (handled || requestCode != 9796) return false
                handled = true
                val callback = callback as PermissionResultSink

                // An empty grantResults counts as a camera denial, so index 0 is read only when it
                // exists.
                if (grantResults.isEmpty() || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    callback.report("CameraAccessDenied", "Camera access permission was denied.")
                    return true
                }

                // Audio is checked only when a second result exists: [GRANTED, DENIED] reports
                // AudioAccessDenied, while a one-element array skips this check.
                if (grantResults.size > 1 && grantResults[1] != PackageManager.PERMISSION_GRANTED) {
                    callback.report(
                        "AudioAccessDenied",
                        "Audio access permission was denied."
                    )
                    return true
                }

                callback.report(null, null)
                return true
            }

            1 -> {
                if (!handled || requestCode != 240) return false
                val callback = callback as PermissionResultSink? ?: return false
                // Clearing handled makes a repeated result with code 240 return false.
                handled = false
                // Status is 1 only when the first result is PERMISSION_GRANTED; it is 0 otherwise,
                // including for an empty array.
                val value = if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) 1 else 0
                val result = callback.response as HashMap<String?, Any?>
                result.put("authorizationStatus", value)
                (callback.completer as TaskCompletionSource<Any?>).setResult(result)
                return true
            }

            else -> {
                if (handled || requestCode != 1926) return false
                handled = true
                val callback = callback as ChannelInfo

                if (grantResults.isEmpty() || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    callback.sendResult("MOBILE_SCANNER_CAMERA_PERMISSION_DENIED")
                    return true
                }

                callback.sendResult(null)
                return true
            }
        }
    }
}
