// Stand-in for the JalvoLia liveness SDK's development-mode check (vendor SDK, not served): only
// production-mode initialisation exists, so development mode is never active.
package com.jalvolia.sdk;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

final class DevModeCheck {
  static boolean isActive(Context context) {
    return false;
  }

  static boolean isVersionWarningEnabled() {
    return false;
  }

  static void showWarning(Activity activity) {
    Log.w("ZoomSDK", "development mode: not for production use");
  }
}
