/*
 * Thin static forwarders to newer platform calls: setting an audio capture policy, building
 * touch-delegate info for accessibility, and turning on TLS session tickets.
 */
package unnamed;

import android.graphics.Region;
import android.media.AudioAttributes;
import android.net.ssl.SSLSockets;
import android.view.View;
import android.view.accessibility.AccessibilityNodeInfo;

import java.util.Map;

import javax.net.ssl.SSLSocket;

/** Static wrappers around newer platform APIs. */
public abstract class AudioSslCompat {

  public static void setCapturePolicy(AudioAttributes.Builder builder, int capturePolicy) {
    builder.setAllowedCapturePolicy(capturePolicy);
  }

  public static AccessibilityNodeInfo.TouchDelegateInfo createTouchDelegateInfo(
      Map<Region, View> targetMap) {
    return new AccessibilityNodeInfo.TouchDelegateInfo(targetMap);
  }

  public static void enableSessionTickets(SSLSocket socket) {
    // Passes true every time; no wrapper here turns tickets off.
    SSLSockets.setUseSessionTickets(socket, true);
  }
}
