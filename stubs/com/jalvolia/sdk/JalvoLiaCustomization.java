// Stand-in for the JalvoLia liveness SDK's look-and-feel settings (vendor SDK, not served): the
// settings the session screen reads, at their defaults (0 = the SDK's own resource).
package com.jalvolia.sdk;

import android.graphics.Typeface;

public final class JalvoLiaCustomization {
  static int activityThemeId;

  public final JalvoLiaCancelButtonCustomization cancelButtonCustomization = new JalvoLiaCancelButtonCustomization();
  public final JalvoLiaIDScanCustomization idScanCustomization = new JalvoLiaIDScanCustomization();
  public final Frame frameCustomization = new Frame();
  public final Guidance guidanceCustomization = new Guidance();
  public final Overlay overlayCustomization = new Overlay();
  public final Timeout timeoutCustomization = new Timeout();
  public final Oval ovalCustomization = new Oval();
  public JalvoLiaExitAnimationStyle exitAnimationStyle = JalvoLiaExitAnimationStyle.NONE;
  public int exitAnimationSuccessResourceID = -1;
  public int exitAnimationUnsuccessResourceID = -1;

  public static final class Frame {
    public int backgroundColor;
    public int borderColor;
    public int cornerRadius = -1;
    public int elevation;
  }

  public static final class Guidance {
    public int backgroundColors;
    public Typeface headerFont = Typeface.DEFAULT_BOLD;
    public Typeface subtextFont = Typeface.DEFAULT;
    public Typeface buttonFont = Typeface.DEFAULT_BOLD;
    public int cameraPermissionsScreenImage;
    public int retryScreenIdealImage;
  }

  public static final class Overlay {
    public int brandingImage;
    public boolean showBrandingImage = true;
  }

  public static final class Timeout {
    public int idScanNoInteractionTimeout = 120;
  }

  public static final class Oval {
    public int progressRadialOffset = -1;
  }
}
