// Stand-in for the JalvoLia liveness SDK's ID scan result (vendor SDK, not served).
package com.jalvolia.sdk;

import java.io.Serializable;
import java.util.ArrayList;

public final class JalvoLiaIDScanResult implements Serializable {
  private final JalvoLiaIDScanStatus status;
  private final JalvoLiaIDType idType;
  private String scanId;
  private ArrayList<IdScanImage> frontImages;
  private ArrayList<IdScanImage> backImages;
  private byte[] scanPayload;

  JalvoLiaIDScanResult(JalvoLiaIDScanStatus status, JalvoLiaIDType idType) {
    this.status = status;
    this.idType = idType;
  }

  public JalvoLiaIDScanStatus getStatus() {
    return status;
  }

  void setScanId(String scanId) {
    this.scanId = scanId;
  }

  void setFrontImages(ArrayList<IdScanImage> images) {
    this.frontImages = images;
  }

  void setBackImages(ArrayList<IdScanImage> images) {
    this.backImages = images;
  }

  void setScanPayload(byte[] payload) {
    this.scanPayload = payload;
  }
}
