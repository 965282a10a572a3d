// Stand-in for the JalvoLia liveness SDK's session result (vendor SDK, not served): the status and
// the session's face scan, audit trail images and frames, base64-encoded for upload.
package com.jalvolia.sdk;

import java.io.Serializable;
import java.util.Base64;

public final class JalvoLiaSessionResult implements Serializable {
  private final JalvoLiaSessionStatus status;
  private final byte[][] sessionFrames;
  private final byte[][] auditTrailImages;
  private final byte[] faceScan;
  private String sessionId;

  public JalvoLiaSessionResult(JalvoLiaSessionStatus status, byte[][] sessionFrames,
      byte[][] auditTrailImages, byte[] faceScan) {
    this.status = status;
    this.sessionFrames = sessionFrames;
    this.auditTrailImages = auditTrailImages;
    this.faceScan = faceScan;
  }

  public void setSessionData(String sessionId) {
    this.sessionId = sessionId;
  }

  public JalvoLiaSessionStatus getStatus() {
    return status;
  }

  public String getSessionId() {
    return sessionId;
  }

  public String getFaceScanBase64() {
    return faceScan == null ? null : Base64.getEncoder().encodeToString(faceScan);
  }

  public String[] getAuditTrailCompressedBase64() {
    return encode(auditTrailImages);
  }

  public String[] getLowQualityAuditTrailCompressedBase64() {
    return encode(sessionFrames);
  }

  private static String[] encode(byte[][] images) {
    if (images == null) return new String[0];
    String[] out = new String[images.length];
    for (int i = 0; i < images.length; i++) out[i] = Base64.getEncoder().encodeToString(images[i]);
    return out;
  }
}
