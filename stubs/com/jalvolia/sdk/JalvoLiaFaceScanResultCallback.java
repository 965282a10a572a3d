// Stand-in for the JalvoLia liveness SDK's face scan result callback (vendor SDK, not served).
package com.jalvolia.sdk;

public interface JalvoLiaFaceScanResultCallback {
  void retry();
  void succeed();
  void succeed(JalvoLiaIDScanNextStep nextStep);
  void cancel();
  void uploadMessageOverride(String message);
  void uploadProgress(float uploadProgressPercent);
}
