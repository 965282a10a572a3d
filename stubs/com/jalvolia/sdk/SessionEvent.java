// Stand-in for the JalvoLia liveness SDK's session events (vendor SDK, not served).
package com.jalvolia.sdk;

enum SessionEvent { STARTED, SUCCEEDED, INTERRUPTED, FAILED }
