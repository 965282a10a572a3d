/*
 * Has permissionHelper request the permissions for the activity, passing 550 and a
 * PermissionResultHandler built from callback and deniedPermissions.
 */
package unnamed

import androidx.fragment.app.FragmentActivity

internal suspend fun requestPermissionsAction(
    permissionHelper: PermissionHelper,
    activity: FragmentActivity,
    permissions: List<String>,
    callback: CallbackAdapter,
    deniedPermissions: MutableList<String>
) {
    val resultHandler = PermissionResultHandler(callback, deniedPermissions)
    permissionHelper.requestPermissions(activity, permissions, 550, resultHandler)
}
