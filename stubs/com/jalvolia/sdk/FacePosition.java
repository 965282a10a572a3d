// Stand-in for the JalvoLia liveness SDK's face position (vendor SDK, not served).
package com.jalvolia.sdk;

enum FacePosition { NOT_STARTED, ZOOM_FAR, ZOOM_CLOSE }
