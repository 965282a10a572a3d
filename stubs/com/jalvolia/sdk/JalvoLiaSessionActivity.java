// Stand-in for the JalvoLia liveness SDK's public session screen (vendor SDK, not served): the
// screen itself is JalvoLiaSessionActivityImpl; this keeps the processors and starts it.
package com.jalvolia.sdk;

import android.content.Context;
import android.content.Intent;

public final class JalvoLiaSessionActivity extends JalvoLiaSessionActivityImpl {
  public static JalvoLiaFaceScanProcessor faceScanProcessor;
  public static JalvoLiaIDScanProcessor idScanProcessor;

  public static void createAndLaunchSession(Context context, JalvoLiaFaceScanProcessor processor,
      String sessionToken) {
    faceScanProcessor = processor;
    idScanProcessor = null;
    Intent intent = new Intent(context, JalvoLiaSessionActivity.class);
    intent.putExtra("zoom.serverSessionToken", sessionToken);
    context.startActivity(intent);
  }
}
