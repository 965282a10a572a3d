// Stand-in for the JalvoLia liveness SDK's localisation (vendor SDK, not served): texts come from
// the app's string resources in the device's language.
package com.jalvolia.sdk;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

final class Localization {
  static void apply(Activity activity) {
    activity.getWindow().getDecorView().setLayoutDirection(
      activity.getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL
        ? View.LAYOUT_DIRECTION_RTL : View.LAYOUT_DIRECTION_LTR);
  }

  static void setText(TextView view, int stringId) {
    view.setText(view.getContext().getString(stringId));
  }
}
