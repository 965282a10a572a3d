/*
 * Captures one photo per outputPaths entry, in the map's iteration order, using the image capture
 * at the same position, and writes it to that entry's path. Each capture suspends until the
 * continuation handed to PictureSavedCallback is resumed; the callback finally gets true only if
 * every save reported true.
 */
package unnamed

import androidx.camera.core.ImageCapture
import androidx.core.content.ContextCompat
import java.io.File
import kotlinx.coroutines.suspendCancellableCoroutine

suspend fun takePhotos(outputPaths: Map<String, String?>, controller: CameraController3, callback: ResultCallback) {
    val results = outputPaths.keys.associateWith<String, Boolean?> { null }.toMutableMap<String, Boolean?>();
    var index = 0
    for ((key, value) in outputPaths) {
        val outputFile = File(value!!)
        outputFile.parentFile?.mkdirs()

        val cameraState = controller.cameraState
        // The nth entry uses imageCaptures[n], so the list needs at least as many captures as
        // there are entries.
        val imageCapture = cameraState.imageCaptures[index]

        val metadata = ImageCapture.Metadata()
        // Mirroring applies only with exactly one camera bound and facing front.
        if (cameraState.cameraInfos.size == 1) {
            if (cameraState.cameraInfos.first().lensFacing == LensFacing2.FRONT) {
                metadata.isReversedHorizontal = cameraState.reversedHorizontal
            }
        }

        val outputOptions = ImageCapture.OutputFileOptions.Builder(outputFile)
            .setMetadata(metadata)
            .build()

        imageCapture.targetRotation = controller.displayRotation!!.getRotation()

        val success = suspendCancellableCoroutine<Boolean> { cont ->
            imageCapture.takePicture(
                outputOptions,
                ContextCompat.getMainExecutor(controller.activity!!),
                PictureSavedCallback(controller, cont, outputOptions)
            )
        }

        results[key] = success
        index++
    }
    // Example: results true and false give Result.success(false).
    callback(Result.success(results.all<String, Boolean?> { it.value == true }))
}
