// Stand-in for the JalvoLia liveness SDK's ID scan retry mode (vendor SDK, not served).
package com.jalvolia.sdk;

public enum JalvoLiaIDScanRetryMode {
  FRONT
}
