// Stand-in for the JalvoLia liveness SDK's image and unit helpers (vendor SDK, not served).
package com.jalvolia.sdk;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.util.Log;

import java.io.ByteArrayOutputStream;

final class Utils {
  static float dpToPx(float dp) {
    return dp * Resources.getSystem().getDisplayMetrics().density;
  }

  static void log(String message) {
    Log.d("ZoomSDK", String.valueOf(message));
  }

  /** Largest power of two that keeps the decoded image at least the requested size. */
  static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
    int sample = 1;
    while (options.outWidth / (sample * 2) >= reqWidth && options.outHeight / (sample * 2) >= reqHeight) {
      sample *= 2;
    }
    return sample;
  }

  /** Decodes an NV21 camera preview frame. */
  static Bitmap frameToBitmap(byte[] nv21, int width, int height) {
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    new YuvImage(nv21, ImageFormat.NV21, width, height, null).compressToJpeg(new Rect(0, 0, width, height), 90, out);
    byte[] jpeg = out.toByteArray();
    return BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
  }

  static Bitmap rotateBitmap(Bitmap bitmap, int degrees) {
    if (degrees == 0) return bitmap;
    Matrix matrix = new Matrix();
    matrix.postRotate(degrees);
    return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
  }
}
