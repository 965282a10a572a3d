/*
 * Converts camera analysis frames between formats. toJpeg compresses NV21 bytes, cropped to
 * cropRect or the full frame, into JPEG. toNv21 packs three separate Y, U and V planes into one
 * NV21 array, dropping row padding and pixel strides. Both report through the callback and keep
 * the dimensions, crop rectangle and metadata.
 */
package unnamed

import android.graphics.Rect
import android.graphics.YuvImage
import java.io.ByteArrayOutputStream
import java.nio.ByteBuffer
import kotlin.math.min

class YuvImageConverter : ImageConverter {

    override fun toJpeg(
        nv21Image: AnalysisImageWrapper,
        quality: Long,
        callback: (Result<AnalysisImageWrapper>) -> Unit
    ) {
        val out = ByteArrayOutputStream()
        val yuv = YuvImage(
            nv21Image.bytes,
            android.graphics.ImageFormat.NV21,
            nv21Image.width.toInt(),
            nv21Image.height.toInt(),
            null
        )
        // Without a crop rectangle the full frame is encoded, for example Rect(0, 0, 640, 480) for
        // a 640x480 image.
        val croppingRect = nv21Image.cropRect
        val cropLeft = croppingRect?.left ?: 0.0
        val cropTop = croppingRect?.top ?: 0.0
        val cropRight = croppingRect?.right ?: nv21Image.width
        val cropBottom = croppingRect?.bottom ?: nv21Image.height
        val success = yuv.compressToJpeg(
            Rect(
                cropLeft.toInt(),
                cropTop.toInt(),
                cropRight.toInt(),
                cropBottom.toInt()
            ),
            quality.toInt(),
            out
        )
        // compressToJpeg returns false on failure; the callback gets a failure and no image.
        if (!success) {
            callback(
                Result.failure(
                    Exception("YuvImage failed to encode jpeg.")
                )
            )
            return
        }
        // The output keeps the source width and height even when cropped, and passes the original
        // cropRect through.
        callback(
            Result.success(
                AnalysisImageWrapper(
                    ImageFormat.JPEG,
                    out.toByteArray(),
                    nv21Image.width,
                    nv21Image.height,
                    null,
                    nv21Image.cropRect,
                    nv21Image.metadata
                )
            )
        )
    }

    override fun toNv21(yuvImage: AnalysisImageWrapper, callback: (Result<AnalysisImageWrapper>) -> Unit) {
        // [Y,U,V],...
        val planes = yuvImage.planes!!
        // The first element of the list contains the Y plane; its respective U and V plane are
        // in the second and third elements of the list.
        val yPlaneMap = planes[0]
        val uPlaneMap = planes[1]
        val vPlaneMap = planes[2]

        // The returned buffers are views of the planes, not copies.
        val yBuffer = ByteBuffer.wrap(yPlaneMap!!.bytes)
        val uBuffer = ByteBuffer.wrap(uPlaneMap!!.bytes)
        val vBuffer = ByteBuffer.wrap(vPlaneMap!!.bytes)
        // Rewinding starts every read at the plane's first byte, whatever position the buffers
        // had.
        yBuffer.rewind()
        uBuffer.rewind()
        vBuffer.rewind()
        val ySize = yBuffer.remaining()
        val width = yuvImage.width
        val height = yuvImage.height
        // Sizes the output array from the dimensions and the Y plane length; the loops below write
        // into it up to offset.
        val yuvSize = SharedHelpers.bufferSize(width.toInt(), height.toInt(), 2, ySize)
        // The index for the output buffer
        var offset = 0
        val data = ByteArray(yuvSize)

        // Writing the Y plane as is (we ignore row padding)
        for (i in 0 until height) {
            yBuffer[data, offset, width.toInt()]
            offset += width.toInt()
            yBuffer.position(
                min(
                    ySize, (yBuffer.position()
                            - width.toInt() + yPlaneMap.rowStride.toInt())
                )
            )
        }

        // NV21 is VU interleaved (so the U/V channels are swapped)
        val halfHeight = height / 2
        val halfWidth = width / 2
        // Each chroma read takes one full padded row, rowStride bytes long.
        var vArray = ByteArray(vPlaneMap.rowStride.toInt())
        var uArray = ByteArray(uPlaneMap.rowStride.toInt())

        val vPixelStride = vPlaneMap.pixelStride!!.toInt()
        val uPixelStride = uPlaneMap.pixelStride!!.toInt()

        for (row in 0 until halfHeight) {
            // The length is capped by remaining, so a final row shorter than rowStride is read
            // without an underflow.
            vBuffer[vArray, 0, min(vArray.size, vBuffer.remaining())]
            uBuffer[uArray, 0, min(uArray.size, uBuffer.remaining())]
            var vPos = 0
            var uPos = 0
            // Writes V then U for each chroma sample, stepping by pixelStride. With pixelStride 2
            // it reads indices 0, 2, 4 and so on, so a 640x480 frame gets 240*320*2 = 153600
            // chroma bytes after its 307200 Y bytes.
            for (col in 0 until halfWidth) {
                data[offset++] = vArray[vPos]
                data[offset++] = uArray[uPos]
                vPos += vPixelStride
                uPos += uPixelStride
            }
        }
        callback(
            Result.success(
                AnalysisImageWrapper(
                    ImageFormat.NV21,
                    data,
                    yuvImage.width,
                    yuvImage.height,
                    null,
                    yuvImage.cropRect,
                    yuvImage.metadata
                )
            )
        )
    }
}
