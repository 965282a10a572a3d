// Stand-in for the JalvoLia liveness SDK's ID scan support check (vendor SDK, not served).
package com.jalvolia.sdk;

import android.content.Context;
import android.content.pm.PackageManager;

final class IdScanSupport {
  static boolean isAvailable(Context context) {
    return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY);
  }
}
