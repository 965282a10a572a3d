// Stand-in for the JalvoLia liveness SDK's ID scan image (vendor SDK, not served): a JPEG.
package com.jalvolia.sdk;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;
import java.io.Serializable;

final class IdScanImage implements Serializable {
  final byte[] jpeg;

  private IdScanImage(byte[] jpeg) {
    this.jpeg = jpeg;
  }

  static IdScanImage fromBitmap(Bitmap bitmap) {
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
    return new IdScanImage(out.toByteArray());
  }
}
