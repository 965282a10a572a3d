// Stand-in for the JalvoLia liveness SDK's guidance view (vendor SDK, not served): the message
// that tells the user what to do next.
package com.jalvolia.sdk;

import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

final class GuidanceView extends TextView {
  GuidanceView(Context context, int textId) {
    super(context);
    setGravity(Gravity.CENTER);
    setTextSize(20);
    setTypeface(Fonts.headerFont);
    setTextColor(context.getResources().getColor(R.color.jalvolia_guidance_text));
    Localization.setText(this, textId);
  }

  static final class FadeOutRunnable implements Runnable {
    private final GuidanceView view;

    FadeOutRunnable(GuidanceView view) {
      this.view = view;
    }

    @Override
    public void run() {
      view.animate().alpha(0f).setDuration(300).start();
    }
  }
}
