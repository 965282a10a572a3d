// Stand-in for the JalvoLia liveness SDK's ID capture record (vendor SDK, not served): what one ID
// capture was made of, kept by the session fragment for diagnostics.
package com.jalvolia.sdk;

import java.util.ArrayList;

final class IdScanCapture {
  final byte[] frontImage;
  final byte[] backImage;
  final ArrayList<SessionManager.Frame> frontFrames;
  final ArrayList<SessionManager.Frame> backFrames;
  final boolean captureFlag;
  final JalvoLiaIDScanRetryMode retryMode;
  final JalvoLiaIDType idType;
  final String uploadId;
  final ArrayList<String> imageIds;
  final int rotation;

  IdScanCapture(byte[] frontImage, byte[] backImage, ArrayList<SessionManager.Frame> frontFrames,
      ArrayList<SessionManager.Frame> backFrames, boolean captureFlag, JalvoLiaIDScanRetryMode retryMode,
      JalvoLiaIDType idType, String uploadId, ArrayList<String> imageIds, int rotation) {
    this.frontImage = frontImage;
    this.backImage = backImage;
    this.frontFrames = frontFrames;
    this.backFrames = backFrames;
    this.captureFlag = captureFlag;
    this.retryMode = retryMode;
    this.idType = idType;
    this.uploadId = uploadId;
    this.imageIds = imageIds;
    this.rotation = rotation;
  }
}
