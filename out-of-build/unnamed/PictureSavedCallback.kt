/*
 * Handles the result of a CameraX file capture and resumes a waiting coroutine with true for
 * success or false for failure. When the camera has a filterMatrix that differs from its
 * defaultMatrix, the saved file is decoded, redrawn through a ColorMatrixColorFilter and
 * overwritten in place as a JPEG. After that, the location option decides how the success result
 * is delivered. An I/O error while rewriting resumes with false and stops before the location
 * step, so the continuation is resumed from one path only.
 */
package unnamed

import android.Manifest
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.ColorMatrixColorFilter
import android.graphics.Paint
import android.util.Log
import androidx.camera.core.ImageCapture
import androidx.camera.core.ImageCaptureException
import androidx.core.content.ContextCompat
import java.io.FileOutputStream
import java.io.IOException
import kotlinx.coroutines.CancellableContinuation

class PictureSavedCallback(
    val camera: CameraController3,
    val continuation: CancellableContinuation<Boolean>,
    val outputOptions: ImageCapture.OutputFileOptions
) : ImageCapture.OnImageSavedCallback {
    /**
     * A capture failure is reported as a false result rather than an exception, so the awaiting
     * coroutine does not throw on this path.
     */
    override fun onError(exception: ImageCaptureException) {
        Log.e("v51", "Error capturing picture", exception)
        continuation.resumeWith(Result.success(false))
    }

    override fun onImageSaved(outputFileResults: ImageCapture.OutputFileResults) {
        // When the matrix is null or equal to the default, the saved file is left untouched.
        camera.filterMatrix.takeIf {
            it != null && camera.defaultMatrix != it
        }?.let { m ->
            val image = BitmapFactory.decodeFile(
                outputFileResults.getSavedUri()?.getPath()
            )
            // A separate ARGB_8888 bitmap is needed because Canvas draws only into a mutable
            // bitmap, and decodeFile returns an immutable one by default.
            val mutableBitmap = Bitmap.createBitmap(
                image.width, image.height,
                Bitmap.Config.ARGB_8888
            )
            val canvas = Canvas(mutableBitmap)
            val paint = Paint()
            // ColorMatrixColorFilter takes a 4x5 matrix as 20 floats. Each matrix element is
            // converted to Float here.
            paint.setColorFilter(
                ColorMatrixColorFilter(
                    m.map { it.toDouble().toFloat() }.toFloatArray()
                )
            )
            canvas.drawBitmap(image, 0.0f, 0.0f, paint)
            try {
                // This overwrites the very file that was just decoded, at JPEG quality 100.
                FileOutputStream(outputFileResults.getSavedUri()?.getPath()).use { out ->
                    mutableBitmap.compress(
                        Bitmap.CompressFormat.JPEG,
                        100, out
                    )
                }
            } catch (e: IOException) {
                e.printStackTrace()
                continuation.resumeWith(Result.success(false))
                return
            }
        }

        // With fine-location permission granted, the callback only resumes with true. Without it,
        // the location on the output metadata is cleared first, and the resume with true is then
        // unconditional.
        if (camera.captureOptions.includeLocation) {
            if (ContextCompat.checkSelfPermission(
                    camera.activity!!,
                    Manifest.permission.ACCESS_FINE_LOCATION
                ) == PackageManager.PERMISSION_GRANTED
            ) {
                if (continuation.isActive) {
                    continuation.resumeWith(Result.success(true))
                }
                return
            }
            outputOptions.getMetadata().setLocation(null)
            continuation.resumeWith(Result.success(true))
            return
        }

        // The isActive check skips the resume when the coroutine has already completed or been
        // cancelled.
        if (continuation.isActive) {
            continuation.resumeWith(Result.success(true))
        }
    }
}
