// Stand-in for the JalvoLia liveness SDK's face scan processor interface (vendor SDK, not served).
package com.jalvolia.sdk;

public interface JalvoLiaFaceScanProcessor {
  void processSessionWhileJalvoLiaSDKWaits(JalvoLiaSessionResult sessionResult,
      JalvoLiaFaceScanResultCallback faceScanResultCallback);
}
