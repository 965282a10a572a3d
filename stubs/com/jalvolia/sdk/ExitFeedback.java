// Stand-in for the JalvoLia liveness SDK's exit feedback (vendor SDK, not served).
package com.jalvolia.sdk;

import android.app.Activity;
import android.content.Context;
import android.provider.Settings;
import android.view.HapticFeedbackConstants;

final class ExitFeedback {
  static void onSuccess(Activity activity) {
    activity.getWindow().getDecorView().performHapticFeedback(HapticFeedbackConstants.CONFIRM);
  }

  /** True when the device has animations turned off. */
  static boolean isExitAnimationDisabled(Context context) {
    return Settings.Global.getFloat(context.getContentResolver(), Settings.Global.ANIMATOR_DURATION_SCALE, 1f) == 0f;
  }
}
