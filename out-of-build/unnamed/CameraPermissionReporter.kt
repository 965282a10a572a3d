/*
 * Maps a permission error code onto the method call result: null succeeds with true, a denial
 * succeeds with false, and any other code reports an error.
 */
package unnamed

class CameraPermissionReporter(val result: MethodCallResult) {
    fun reportResult(errorCode: String?) {
        if (errorCode == null) {
            result.success(true)
        } else if (errorCode == "MOBILE_SCANNER_CAMERA_PERMISSION_DENIED") {
            result.success(false)
        } else if (errorCode == "MOBILE_SCANNER_CAMERA_PERMISSION_REQUEST_PENDING") {
            result.error(errorCode, "Another request is ongoing and multiple requests cannot be handled at once.", null)
        } else {
            result.error("MOBILE_SCANNER_GENERIC_ERROR", "An unknown error occurred.", null)
        }
    }
}
