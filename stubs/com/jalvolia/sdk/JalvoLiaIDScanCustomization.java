// Stand-in for the JalvoLia liveness SDK's ID scan screen settings (vendor SDK, not served).
package com.jalvolia.sdk;

import android.graphics.Color;
import android.graphics.Typeface;

public final class JalvoLiaIDScanCustomization {
  public Typeface headerFont = Typeface.DEFAULT_BOLD;
  public Typeface subtextFont = Typeface.DEFAULT;
  public Typeface buttonFont = Typeface.DEFAULT_BOLD;
  public Typeface captureScreenFocusMessageFont = Typeface.DEFAULT;
  public float headerTextSpacing;
  public float subtextTextSpacing;
  public float buttonTextSpacing;
  public float captureScreenFocusMessageTextSpacing;
  public int headerTextSize = 22;
  public int subtextTextSize = 16;
  public int buttonTextSize = 18;
  public int captureScreenFocusMessageTextSize = 14;
  public float buttonRelativeWidth = -1;
  public boolean showSelectionScreenBrandingImage = true;
  public int selectionScreenBrandingImage;
  public int activeTorchButtonImage;
  public int inactiveTorchButtonImage;
  public int buttonTextNormalColor = Color.WHITE;
  public int buttonBackgroundNormalColor = 0xFF1565C0;
  public int buttonBackgroundHighlightColor = 0xFF0D47A1;
  public int buttonBorderColor = 0xFF0D47A1;
  public int captureScreenTextBackgroundColor = Color.WHITE;
  public int captureScreenTextBackgroundBorderColor = 0xFF1565C0;
  public int reviewScreenTextBackgroundColor = Color.WHITE;
  public int reviewScreenTextBackgroundBorderColor = 0xFF1565C0;
}
