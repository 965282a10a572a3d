// Stand-in for the JalvoLia liveness SDK's session set-up error (vendor SDK, not served).
package com.jalvolia.sdk;

final class SessionSetupException extends RuntimeException {
  SessionSetupException(String message) {
    super(message);
  }
}
