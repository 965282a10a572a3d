// Stand-in for the JalvoLia liveness SDK's ID scan processor interface (vendor SDK, not served).
package com.jalvolia.sdk;

public interface JalvoLiaIDScanProcessor {
  void processIDScanWhileJalvoLiaSDKWaits(JalvoLiaIDScanResult idScanResult,
      JalvoLiaIDScanResultCallback idScanResultCallback);
}
