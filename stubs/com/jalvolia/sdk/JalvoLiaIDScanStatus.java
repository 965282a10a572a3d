// Stand-in for the JalvoLia liveness SDK's ID scan status (vendor SDK, not served).
package com.jalvolia.sdk;

public enum JalvoLiaIDScanStatus {
  SUCCESS, SKIPPED, USER_CANCELED, TIMED_OUT, CONTEXT_SWITCH, CAMERA_ERROR, LANDSCAPE_MODE_NOT_ALLOWED
}
