// Stand-in for the JalvoLia liveness SDK's error reporter (vendor SDK, not served): logs locally.
package com.jalvolia.sdk;

import android.util.Log;

final class ErrorReporter {
  static void report(Throwable t) {
    Log.e("ZoomSDK", "session error", t);
  }
}
