/*
 * Turns bitmaps, Base64 strings and image URLs into JPEG-encoded Base64 text, and scales or
 * rotates bitmaps. Each suspend function runs its work in a GlobalScope async block on
 * Dispatchers.IO and awaits it. The conversions all decode or take a Bitmap, compress it to JPEG
 * in a byte stream, then Base64-encode the bytes.
 */
package com.melvomex.eid.common

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.os.StrictMode
import android.util.Base64

import java.io.ByteArrayOutputStream
import java.net.URL

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async

/**
 * Quality 95 with NO_WRAP gives a single line of Base64 with no line breaks.
 */
suspend fun convertImageToBase64(bitmap: Bitmap) = GlobalScope.async(Dispatchers.IO) {
    val baos = ByteArrayOutputStream()
    bitmap.compress(Bitmap.CompressFormat.JPEG, 95, baos)
    val b: ByteArray = baos.toByteArray()
    Base64.encodeToString(b, Base64.NO_WRAP)
}.await()

suspend fun convertImageToBase64(base64Image: String?) = GlobalScope.async(Dispatchers.IO) {
    val decodedString: ByteArray = Base64.decode(base64Image, Base64.NO_WRAP)
    var bitmap = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.size)
    // Stretches to exactly 900x1200 whatever the source ratio, so a 1200x1200 input loses its
    // square shape.
    bitmap = Bitmap.createScaledBitmap(bitmap, 900, 1200, false)
    val baos = ByteArrayOutputStream()
    bitmap.compress(Bitmap.CompressFormat.JPEG, 85, baos)
    val b: ByteArray = baos.toByteArray()
    Base64.encodeToString(b, Base64.NO_WRAP)
}.await()

suspend fun convertUrlToBase64(url: String?) = GlobalScope.async(Dispatchers.IO) {
    // Lifts StrictMode limits on the worker thread before the network read below.
    val policy = StrictMode.ThreadPolicy.Builder().permitAll().build()
    StrictMode.setThreadPolicy(policy)

    val newurl = URL(url)
    val bitmap: Bitmap = newurl.openConnection().getInputStream().use { BitmapFactory.decodeStream(it) }
    val baos = ByteArrayOutputStream()
    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos)
    val b: ByteArray = baos.toByteArray()
    // DEFAULT, unlike the NO_WRAP used above, splits the output into lines.
    Base64.encodeToString(b, Base64.DEFAULT)

}.await()

suspend fun resize(image: Bitmap, maxWidth: Int, maxHeight: Int) =
    GlobalScope.async(Dispatchers.IO) {
        var image = image
        // A zero or negative bound skips scaling and returns the bitmap as given.
        if (maxHeight > 0 && maxWidth > 0) {
            val width = image.width
            val height = image.height
            val ratioBitmap = width.toFloat() / height.toFloat()
            val ratioMax = maxWidth.toFloat() / maxHeight.toFloat()

            var finalWidth = maxWidth
            var finalHeight = maxHeight
            // The image keeps its ratio and fits both bounds. For example, with bounds 1200x1200 a
            // 4000x3000 image gives 1200x900 and a 3000x4000 image gives 900x1200.
            if (ratioMax > ratioBitmap) {
                finalWidth = (maxHeight.toFloat() * ratioBitmap).toInt()
            } else {
                finalHeight = (maxWidth.toFloat() / ratioBitmap).toInt()
            }
            image = Bitmap.createScaledBitmap(image, finalWidth, finalHeight, true)
        }
        image
    }.await()

fun rotateImage(source: Bitmap, angle: Float): Bitmap? {
    val matrix = Matrix()
    // The new bitmap is sized to hold the turned content, so 90 degrees swaps width and height.
    matrix.postRotate(angle)
    return Bitmap.createBitmap(
        source, 0, 0, source.width, source.height,
        matrix, true
    )
}
