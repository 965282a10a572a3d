// Stand-in for the JalvoLia liveness SDK's diagnostics switch (vendor SDK, not served): on when
// the "ZoomSDK" log tag is set to debug level.
package com.jalvolia.sdk;

import android.util.Log;

final class Diagnostics {
  static boolean isEnabled() {
    return Log.isLoggable("ZoomSDK", Log.DEBUG);
  }
}
