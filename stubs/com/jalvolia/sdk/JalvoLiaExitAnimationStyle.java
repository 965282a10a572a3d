// Stand-in for the JalvoLia liveness SDK's exit animation style (vendor SDK, not served).
package com.jalvolia.sdk;

public enum JalvoLiaExitAnimationStyle { NONE, RIPPLE_IN, RIPPLE_OUT, CIRCLE_FADE }
