// Stand-in for the JalvoLia liveness SDK's font holder (vendor SDK, not served): the fonts the
// session's own screens use, set by the session screen from the customisation.
package com.jalvolia.sdk;

import android.graphics.Typeface;

final class Fonts {
  static Typeface headerFont;
  static Typeface subtextFont;
  static Typeface buttonFont;
}
