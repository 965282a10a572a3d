// Stand-in for the JalvoLia liveness SDK's cancel button settings (vendor SDK, not served).
package com.jalvolia.sdk;

import android.graphics.Rect;

public final class JalvoLiaCancelButtonCustomization {
  public enum ButtonLocation { TOP_LEFT, TOP_RIGHT, DISABLED, CUSTOM }

  public ButtonLocation location = ButtonLocation.TOP_LEFT;
  public Rect customLocation;
  public int customImage;
}
