// Stand-in for the JalvoLia liveness SDK's session tracker (vendor SDK, not served): logs how each
// session ended.
package com.jalvolia.sdk;

import android.app.Activity;
import android.util.Log;

final class SessionTracker {
  static String getSessionId() {
    return SessionManager.sessionData;
  }

  static void onSessionFinished(JalvoLiaSessionStatus status, Activity activity) {
    Log.i("ZoomSDK", "session " + getSessionId() + " finished: " + status);
  }
}
