/*
 * Turns each camera frame into an ML Kit InputImage for the owner's barcode scanner, either
 * straight from the media image with its rotation or through a YUV-to-RGB bitmap when
 * owner.useBitmapConversion is set. In NORMAL detection speed, owner.isBusy gates frames: a frame
 * that arrives while it is set is closed and skipped; otherwise the flag is set and a DeferredCall
 * is posted to the main looper after owner.scanDelay. Results go to a ResultHandler through
 * CallbackDispatcher, and failures go to owner.errorCallback and close the frame.
 */
package unnamed

import android.annotation.SuppressLint
import android.graphics.Bitmap
import android.media.Image
import android.os.Handler
import android.os.Looper

import androidx.camera.core.ImageAnalysis
import androidx.camera.core.ImageProxy

import com.google.android.gms.tasks.OnFailureListener
import com.google.mlkit.vision.common.InputImage

class BarcodeAnalyzer(val owner: BarcodeScannerHost) : ImageAnalysis.Analyzer, OnFailureListener {
  @SuppressLint("UnsafeOptInUsageError")
  override fun analyze(imageProxy: ImageProxy) {
    val mediaImage = imageProxy.image
    if (mediaImage != null) {
      val inputImage: InputImage = convertToInputImage(imageProxy, mediaImage)

      // Only NORMAL speed drops frames; other speeds send every frame to the scanner, whatever
      // isBusy holds.
      if (owner.detectionSpeed == DetectionSpeed.NORMAL && owner.isBusy) {
        imageProxy.close()
        return
      }

    if (owner.detectionSpeed == DetectionSpeed.NORMAL) owner.isBusy = true

      owner.scanner?.let { scanner ->
        scanner
          .process(inputImage)
          .addOnSuccessListener(
            CallbackDispatcher(ResultHandler(owner, imageProxy, inputImage, mediaImage), 26),
          )
          .addOnFailureListener(BarcodeAnalyzer(owner))
          .addOnFailureListener { imageProxy.close() }
      }

      if (owner.detectionSpeed == DetectionSpeed.NORMAL) {
        val runnable = DeferredCall(owner, 16)
        // postDelayed reads scanDelay as milliseconds and runs the call on the main thread, not
        // the analyzer thread.
        Handler(Looper.getMainLooper()).postDelayed(runnable, owner.scanDelay)
      }
    }
  }

  private fun convertToInputImage(imageProxy: ImageProxy, mediaImage: Image): InputImage {
    if (!owner.useBitmapConversion) {
      val inputImage = InputImage.fromMediaImage(mediaImage, imageProxy.imageInfo.rotationDegrees)
      return inputImage
    }
    val mediaImage = imageProxy.image ?: throw IllegalArgumentException("Image is null")
    val bitmap = Bitmap.createBitmap(mediaImage.width, mediaImage.height, Bitmap.Config.ARGB_8888)
    try {
      // A new converter is built for every frame, so its allocations, script and RenderScript
      // context are destroyed below once the bitmap is filled.
      val yuvToRgbConverter = YuvToRgb(owner.activity.applicationContext)
      yuvToRgbConverter.yuvToRgb(mediaImage, bitmap)
      val rotatedBitmap = BarcodeScannerHost.transformBitmap(bitmap)
      yuvToRgbConverter.inputAllocation?.destroy()
      yuvToRgbConverter.outputAllocation?.destroy()
      yuvToRgbConverter.script.destroy()
      yuvToRgbConverter.renderScript.destroy()
      val inputImage = InputImage.fromBitmap(rotatedBitmap, imageProxy.imageInfo.rotationDegrees)
      return inputImage
    } finally {
      bitmap.recycle()
      imageProxy.close()
    }
  }

  /**
   * Uses the localized message and falls back to toString when that message is null.
   */
  override fun onFailure(e: Exception) {
    owner.errorCallback(e.localizedMessage ?: e.toString())
  }
}
