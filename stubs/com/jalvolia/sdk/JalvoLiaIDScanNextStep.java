// Stand-in for the JalvoLia liveness SDK's step after a face scan (vendor SDK, not served).
package com.jalvolia.sdk;

public enum JalvoLiaIDScanNextStep {
  SELECTION_SCREEN, SELECT_ID_CARD, SELECT_PASSPORT, SKIP
}
