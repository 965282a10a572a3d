// Stand-in for the JalvoLia liveness SDK's ID document type (vendor SDK, not served).
package com.jalvolia.sdk;

public enum JalvoLiaIDType {
  NOT_SELECTED, ID_CARD, PASSPORT
}
