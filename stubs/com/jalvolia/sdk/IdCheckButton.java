// Stand-in for the JalvoLia liveness SDK's ID check button (vendor SDK, not served).
package com.jalvolia.sdk;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

public class IdCheckButton extends Button {
  public IdCheckButton(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  void setupButtonForIdentityCheck() {
    setAllCaps(false);
  }
}
