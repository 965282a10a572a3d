// Stand-in for the JalvoLia liveness SDK's initialisation status (vendor SDK, not served).
package com.jalvolia.sdk;

public enum JalvoLiaSDKStatus {
  NEVER_INITIALIZED,
  INITIALIZED,
  NETWORK_ISSUES,
  INVALID_DEVICE_KEY_IDENTIFIER,
  GRACE_PERIOD_EXCEEDED,
  DEVICE_LOCKED_OUT,
  ENCRYPTION_KEY_INVALID,
  DEVICE_IN_LANDSCAPE_MODE,
  DEVICE_IN_REVERSE_PORTRAIT_MODE
}
