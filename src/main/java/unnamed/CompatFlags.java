/*
 * Static wrappers over Android APIs that take typed flag objects or a Class argument:
 * PackageManager flag builders and lookups, typed Intent and Bundle parcelable reads, and two
 * single-setting view and surface calls. Each call simply forwards to the platform, and none of
 * them keeps state.
 */
package unnamed;

import android.app.Notification;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Messenger;
import android.view.SurfaceControl;
import android.view.View;

public abstract class CompatFlags {
    public static PackageManager.ApplicationInfoFlags applicationInfoFlags() {
        // Sets GET_META_DATA, so the ApplicationInfo that is returned carries its metaData bundle.
        return PackageManager.ApplicationInfoFlags.of(PackageManager.GET_META_DATA);
    }

    public static PackageManager.PackageInfoFlags packageInfoFlagsPermissions() {
        return PackageManager.PackageInfoFlags.of(PackageManager.GET_PERMISSIONS);
    }

    public static PackageManager.ResolveInfoFlags resolveInfoFlagsDefault() {
        // A flag value of 0 requests no extra resolve information.
        return PackageManager.ResolveInfoFlags.of(0);
    }

    public static Object getNotificationExtra(Intent intent) {
        // Returns null when the intent has no extra stored under "notification".
        return intent.getParcelableExtra("notification", Notification.class);
    }

    public static Object getVolumeButtonsExtra(Bundle result) {
        return result.getParcelable("BROADCAST_VOLUME_BUTTONS", Messenger.class);
    }

    public static void getPackageInfoChecked(PackageManager pm, String packageName, PackageManager.PackageInfoFlags flags) throws PackageManager.NameNotFoundException {
        // Throws NameNotFoundException when the package cannot be found; the PackageInfo is not
        // returned, so the call only checks that the package exists.
        pm.getPackageInfo(packageName, flags);
    }

    public static void showSurface(SurfaceControl.Builder builder) {
        // Setting hidden to false makes the built surface visible.
        builder.setHidden(false);
    }

    public static void disableAutoHandwriting(View view) {
        view.setAutoHandwritingEnabled(false);
    }

    public static PackageManager.PackageInfoFlags packageInfoFlagsSignatures() {
        // Sets GET_SIGNING_CERTIFICATES, so the returned PackageInfo includes signingInfo.
        return PackageManager.PackageInfoFlags.of(PackageManager.GET_SIGNING_CERTIFICATES);
    }

    public static Object getChosenComponentExtra(Intent intent) {
        return intent.getParcelableExtra("android.intent.extra.CHOSEN_COMPONENT", ComponentName.class);
    }

    public static PackageManager.PackageInfoFlags packageInfoFlagsDefault() {
        return PackageManager.PackageInfoFlags.of(0);
    }
}
