// Stand-in for the JalvoLia liveness SDK's device checks (vendor SDK, not served).
package com.jalvolia.sdk;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.DisplayMetrics;

final class DeviceEnvironment {
  private static float screenAspectRatio = 16f / 9f;

  static void initialize(Context context) {
    DisplayMetrics metrics = context.getResources().getDisplayMetrics();
    int shortSide = Math.min(metrics.widthPixels, metrics.heightPixels);
    if (shortSide > 0) {
      screenAspectRatio = Math.max(metrics.widthPixels, metrics.heightPixels) / (float) shortSide;
    }
  }

  static float getScreenAspectRatio() {
    return screenAspectRatio;
  }

  static boolean isNetworkAvailable(Context context) {
    ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
    return info != null && info.isConnected();
  }

  /** Only reached in development mode, which this stand-in has none of: the status stays as is. */
  static void checkStatus() {
  }

  /** Audit trail images go with every face scan result. */
  static boolean isAuditTrailEnabled() {
    return true;
  }

  static boolean shouldShowVersionWarning() {
    return DevModeCheck.isVersionWarningEnabled();
  }
}
