// Stand-in for the JalvoLia liveness SDK's camera error (vendor SDK, not served).
package com.jalvolia.sdk;

final class CameraException extends RuntimeException {
  CameraException(String message) {
    super(message);
  }
}
