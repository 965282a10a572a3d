// Stand-in for the JalvoLia liveness SDK's ID scan result callback (vendor SDK, not served).
package com.jalvolia.sdk;

public interface JalvoLiaIDScanResultCallback {
  void retry(JalvoLiaIDScanRetryMode mode);
  void retry(JalvoLiaIDScanRetryMode mode, String message);
  void succeed();
  void cancel();
  void uploadMessageOverride(String message);
  void uploadProgress(float uploadProgressPercent);
}
