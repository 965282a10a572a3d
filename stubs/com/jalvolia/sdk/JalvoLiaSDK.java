// Stand-in for the JalvoLia liveness SDK's entry point (a vendor's biometric engine, not served).
// Its initialisation is a licence check: the licence format and its issuer's key are not here,
// so every licence is refused and the status never becomes INITIALIZED.
package com.jalvolia.sdk;

import android.content.Context;

public final class JalvoLiaSDK {
  public static JalvoLiaCustomization currentCustomization = new JalvoLiaCustomization();
  public static JalvoLiaCustomization alternateCustomization = new JalvoLiaCustomization();
  static boolean illuminationModeEnabled;
  private static JalvoLiaSDKStatus status = JalvoLiaSDKStatus.NEVER_INITIALIZED;

  public abstract static class InitializeCallback {
    public abstract void onCompletion(boolean successful);
  }

  public static void initializeInProductionMode(Context context, String productionKeyText,
      String deviceKeyIdentifier, String faceScanEncryptionKey, InitializeCallback callback) {
    status = JalvoLiaSDKStatus.INVALID_DEVICE_KEY_IDENTIFIER;
    callback.onCompletion(false);
  }

  public static JalvoLiaSDKStatus getStatus(Context context) {
    return status;
  }

  static boolean isAlternateCustomizationActive() {
    return false;
  }
}
