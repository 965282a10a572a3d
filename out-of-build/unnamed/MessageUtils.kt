/*
 * Gathers stateless helpers for several jobs: reading and writing 32- and 64-bit integers in
 * either byte order, hex output, GF(2) polynomial remainders, turning throwables into three-item
 * lists, wrapping files, sockets and streams as sources and sinks, and Android tasks such as
 * listing cameras, reading a manifest flag, flipping bitmaps by EXIF tag, reading display
 * listeners by reflection and writing nullable parcelables. The only shared state is sharedLock
 * and the DownloadDatabase instance that getDownloadDatabase creates once and then reuses. Each
 * read helper matches a write helper of the same byte order, and readNullableParcelable expects
 * the presence marker that writeNullableParcelable writes. Subclasses implement the abstract write
 * methods, which return Int, and the playback control methods.
 */
package unnamed

import android.content.Context
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Matrix
import android.hardware.camera2.CameraAccessException
import android.hardware.camera2.CameraCharacteristics
import android.hardware.camera2.CameraManager
import android.hardware.camera2.CameraMetadata
import android.hardware.display.DisplayManager
import android.hardware.display.DisplayManager.DisplayListener
import android.media.ExifInterface
import android.os.Build
import android.os.Parcel
import android.os.Parcelable
import android.util.Log
import androidx.fragment.app.FragmentActivity
import java.io.File
import java.io.FileInputStream
import java.io.IOException
import java.io.OutputStream
import java.lang.reflect.Field
import java.lang.reflect.InvocationHandler
import java.lang.reflect.Proxy
import java.net.Socket

abstract class MessageUtils{
    companion object{
        /**
         * One LockHolder, created with the companion object and shared by every caller that
         * reaches it through MessageUtils.
         */
        val sharedLock: LockHolder = LockHolder()

        /**
         * ASCII codes of the uppercase hex digits, indexed by nibble value 0 to 15, so
         * writeHexByte can write them straight to a stream.
         */
        val HEX_DIGITS: ByteArray = byteArrayOf(
            '0'.code.toByte(),
            '1'.code.toByte(),
            '2'.code.toByte(),
            '3'.code.toByte(),
            '4'.code.toByte(),
            '5'.code.toByte(),
            '6'.code.toByte(),
            '7'.code.toByte(),
            '8'.code.toByte(),
            '9'.code.toByte(),
            'A'.code.toByte(),
            'B'.code.toByte(),
            'C'.code.toByte(),
            'D'.code.toByte(),
            'E'.code.toByte(),
            'F'.code.toByte()
        )

        /**
         * A Payload contributes its own code, message and details. Any other throwable becomes its
         * toString, its simple class name, and one string holding its cause and full stack trace.
         */
        fun errorToStrings(e: Throwable): ArrayList<Any?> = ArrayList<Any?>(3).also {
            if(e is Payload){
                it.add(e.code)
                it.add(e.message)
                it.add(e.details)
            }else {
                it.add(e.toString())
                it.add(e.javaClass.getSimpleName())
                it.add("Cause: ${e.cause}, Stacktrace: ${Log.getStackTraceString(e)}")
            }
        }

        /**
         * Builds the same three strings as the non-Payload branch of errorToStrings.
         */
        fun throwableToStrings(e: Throwable): ArrayList<String> {
            return ArrayList<String>(3).also {
                it.add(e.toString())
                it.add(e.javaClass.getSimpleName())
                it.add("Cause: ${e.cause}, Stacktrace: ${Log.getStackTraceString(e)}")
            }
        }

        /**
         * Gives the same output as throwableToStrings.
         */
        fun throwableToStringList(e: Throwable): ArrayList<String> {
            return ArrayList<String>(3).also {
                it.add(e.toString())
                it.add(e.javaClass.getSimpleName())
                it.add("Cause: ${e.cause}, Stacktrace: ${Log.getStackTraceString(e)}")
            }
        }

        /**
         * The code is always "channel-error" and details are empty, so only the message carries
         * the channel name.
         */
        fun channelError(s: String): Payload {
            return Payload("channel-error", "Unable to establish connection on channel: $s.", "")
        }

         /**
          * The high word comes from offset and the low word from offset + 4. Masking each word
          * with 0xFFFFFFFF stops sign extension. For example, 00 00 00 01 FF FF FF FF reads as
          * 0x1FFFFFFFF rather than -1.
          */
         fun readLongBigEndian(offset: Int, bytes: ByteArray): Long {
            return (readIntBigEndian(offset, bytes).toLong() and 4294967295L shl 32
                    ) or (readIntBigEndian(offset + 4, bytes).toLong() and 4294967295L)
        }

        /**
         * The low word comes from offset and the high word from offset + 4, the reverse of
         * readLongBigEndian.
         */
        fun readLongLittleEndian(offset: Int, bytes: ByteArray): Long {
            return (readIntLittleEndian(offset, bytes)
                .toLong() and 4294967295L) or (readIntLittleEndian(offset + 4, bytes).toLong() and 4294967295L shl 32
                    )
        }

        /**
         * Each byte is masked with 0xff before shifting, so negative bytes do not smear sign bits.
         * For example, 12 34 56 78 gives 0x12345678. The array needs offset + 3 to be in range.
         */
        fun readIntBigEndian(offset: Int, bytes: ByteArray): Int {
            return (bytes[offset].toInt() and 0xff shl 24
                    ) or (bytes[offset + 1].toInt() and 0xff shl 16
                    ) or (bytes[offset + 2].toInt() and 0xff shl 8
                    ) or (bytes[offset + 3].toInt() and 0xff)
        }

        /**
         * The first byte is least significant, so 78 56 34 12 gives 0x12345678.
         */
        fun readIntLittleEndian(offset: Int, bytes: ByteArray): Int {
            return (bytes[offset].toInt() and 0xff) or (bytes[offset + 1].toInt() and 0xff shl 8
                    ) or (bytes[offset + 2].toInt() and 0xff shl 16
                    ) or (bytes[offset + 3].toInt() and 0xff shl 24)
        }

        /**
         * Produces the same bits as readIntLittleEndian. Because the result is an Int, a top byte
         * of 0x80 or more comes back negative.
         */
        fun readUnsignedIntLittleEndian(offset: Int, bytes: ByteArray): Int {
            return (
                    bytes[offset].toInt() and 0xff
                    ) or (bytes[offset + 1].toInt() and 0xff shl 8
                    ) or (bytes[offset + 2].toInt() and 0xff shl 16
                    ) or (bytes[offset + 3].toInt() and 0xff shl 24)
        }

        /**
         * A null throwable is replaced by a NullPointerException. Any type outside the five listed
         * is wrapped in an UndeliverableException that keeps the original as its cause. The listed
         * types pass through unchanged.
         */
        fun reportError(error: Throwable?) {
            var error = error
            if (error == null) {
                error = NullPointerException("onError called with a null Throwable." + " Null values are generally not allowed in 3.x operators and sources.")
            } else if (error !is MissingBackpressureException && error !is IllegalStateException
                &&
                error !is NullPointerException && error !is IllegalArgumentException
                &&
                error !is ProtocolViolationException
            ) {
                error = UndeliverableException(
                    "The exception could not be delivered to the consumer because" +
                            " it has already canceled/disposed the flow or the exception has nowhere to" +
                            " go to begin with. Further reading: https://github.com/ReactiveX/RxJava/wiki/What's-different-in-2.0#error-handling"
                            + " | " + error,
                    error
                )
            }
            // The stack trace is printed first, so it is recorded even if the thread's
            // uncaught-exception handler ends the process.
            error.printStackTrace() // NOPMD
            val currentThread: Thread = Thread.currentThread()
            val handler: Thread.UncaughtExceptionHandler = currentThread.getUncaughtExceptionHandler()
            handler.uncaughtException(currentThread, error)
        }

        fun checkState(condition: Boolean, message: String) {
            if (!condition) throw IllegalStateException(message)
        }

        /**
         * Counts unsigned right shifts until the value reaches zero, which gives the index of the
         * highest set bit. 8 gives 3, 1 gives 0 and 0 gives -1. Because ushr is used, any negative
         * input gives 31.
         */
        fun floorLog2(n: Int): Int {
            var counter = -1
            var _n = n
            while (_n != 0) {
                counter++
                _n = _n.ushr(1)
            }
            return counter
        }

        /**
         * Computes the remainder of a given number n with respect to
         * the given irreducible polynomial.
         */
        fun polynomialRemainder(n: Int, irreducible: Int): Int {
            // A zero divisor would make the loop below never finish, so it prints an error and
            // returns 0 instead.
            if (irreducible == 0) {
                System.err.println("Error: to be divided by 0")
                return 0
            }
            var _n = n
            // Each step XORs away the current top bit with the shifted divisor. For n = 11 (1011)
            // and irreducible = 3 (11): 11 xor 12 = 7, then 7 xor 6 = 1, and 1 has a lower degree
            // than 3, so the result is 1.
            while (floorLog2(_n) >= floorLog2(irreducible)) _n = _n xor (irreducible shl floorLog2(_n) - floorLog2(
                irreducible
            ))
            return _n
        }

        /**
         * Time t is rescaled by d/2, and half of the change b is applied to each half of the
         * curve. t = 0 gives 0, t = d/2 gives b/2, and t = d gives b. The start value is fixed at
         * 0.
         */
        fun easeInOutCubic(t: Float, b: Float, d: Float): Float {
            var t = t
            t /= d / 2.0f
            val half = b / 2.0f
            return if (t < 1.0f) half * t * t * t + 0.0f else {
                t -= 2.0f
                (t * t * t + 2.0f) * half + 0.0f
            }
        }

        /**
         * Looks up the high nibble and then the low nibble in digits. The and 0xf mask keeps the
         * index between 0 and 15 even for negative bytes.
         */
        fun byteToHex(b: Byte): String {
            return charArrayOf(
                digits[b.toInt() shr 4 and 0xf],
                digits[b.toInt() and 0xf]
            ).concatToString()
        }


        /**
         * Reads from the file have no timeout.
         */
        fun fileSource(file: File): InputStreamSource = InputStreamSource(FileInputStream(file), Timeout.NONE)

        /**
         * The same SinkTimeout built for the socket also wraps the returned source, so reads are
         * subject to it. Calling getInputStream can throw IOException.
         */
        @Throws(IOException::class)
        fun socketSource(socket: Socket): Source {
            val timeout: SinkTimeout = socketTimeout(socket)
            val source: InputStreamSource = InputStreamSource(socket.getInputStream(), timeout)
            return timeout.source(source)
        }

        fun bufferSource(source: Source): RealBufferedSource {
            return RealBufferedSource(source)
        }

        /**
         * Mirrors socketSource: the socket's timeout wraps the RealSink2 that writes to the
         * socket's output stream.
         */
        @Throws(IOException::class)
        fun socketSink(socket: Socket): Sink {
            val timeout: SinkTimeout = socketTimeout(socket)
            val sink: RealSink2 = RealSink2(socket.getOutputStream(), timeout)
            return timeout.sink(sink)
        }

        /**
         * Uses a fresh Timeout instance, unlike fileSource, which uses Timeout.NONE.
         */
        fun asSink(inst: OutputStream): RealSink2 {
            return RealSink2(inst, Timeout())
        }

        fun buffer(sink: Sink): RealSink {
            return RealSink(sink)
        }

        /**
         * In Kotlin, (offset or byteCount) < 0 is true when either value is negative, because the
         * sign bit survives the OR. Writing size - offset avoids overflowing offset + byteCount.
         * For example, size = 10, offset = 4 and byteCount = 7 throws, because only 6 bytes
         * remain.
         */
        fun checkOffsetAndCount(size: Long, offset: Long, byteCount: Long) {
            if (offset or byteCount < 0 ||
                offset > size ||
                size - offset < byteCount
            ) {
                throw ArrayIndexOutOfBoundsException("size=$size offset=$offset byteCount=$byteCount")
            }
        }

        /**
         * A byteCount of 0 returns true. Indexes are not bounds-checked here, so an out-of-range
         * offset throws from the array access.
         */
        fun rangeEquals(a: ByteArray, aOffset: Int, bOffset: Int, b: ByteArray, byteCount: Int): Boolean {
            for (i in 0 until byteCount) {
                if (a[i + aOffset] != b[i + bOffset]) return false
            }
            return true
        }

        fun encodeUtf8(string: String): ByteString {
            val data: ByteArray = string.toByteArray(Charsets.UTF_8)

            // The source string is stored in utf8, so the ByteString can return it without
            // decoding the bytes again.
            return ByteString(data).also { it.utf8 = string }
        }

        /**
         * The database is created on the first call and reused afterwards. It is built from the
         * application context, so a passed-in Activity is not retained.
         */
        fun getDownloadDatabase(context: Context): DownloadDatabase {
            if (DownloadDatabase.instance == null) {
                DownloadDatabase.instance =
                    DownloadDatabase(context.applicationContext, "download_tasks.db", null, 4)
            }
            return DownloadDatabase.instance!!
        }

        /**
         * Matches only an AssertionError that has a cause and a message containing "getsockname
         * failed".
         */
        fun isGetsocknameError(e: AssertionError): Boolean = (e.cause != null && e.message != null
                && e.message?.contains("getsockname failed") == true)

        @Throws(CameraAccessException::class)
        fun listCameras(context: FragmentActivity): java.util.ArrayList<CameraInfo> {
            val cameraManager: CameraManager =
                context.getSystemService(Context.CAMERA_SERVICE) as CameraManager
            val cameraNames: Array<String> = cameraManager.cameraIdList
            val cameras: ArrayList<CameraInfo> = ArrayList<CameraInfo>()
            for (cameraName in cameraNames) {
                var id = -1
                try {
                    // Camera ids that do not parse as base-10 integers keep id at -1 and are
                    // skipped.
                    id = cameraName.toInt(10)
                } catch (_: NumberFormatException) {
                }
                if (id >= 0) {
                    val details: CameraCharacteristics = cameraManager.getCameraCharacteristics(cameraName)
                    // The !! throws if a camera does not report orientation or lens facing.
                    val sensorOrientation: Int = details.get(CameraCharacteristics.SENSOR_ORIENTATION)!!
                    val lensFacing: Int = details.get(CameraCharacteristics.LENS_FACING)!!
                    // Any lens-facing value other than the three known constants is reported as
                    // FRONT.
                    val lensDirection: LensFacing =
                        when (lensFacing) {
                            CameraMetadata.LENS_FACING_FRONT -> LensFacing.FRONT
                            CameraMetadata.LENS_FACING_BACK -> LensFacing.BACK
                            CameraMetadata.LENS_FACING_EXTERNAL -> LensFacing.EXTERNAL
                            else -> LensFacing.FRONT
                        }
                    cameras.add(
                        CameraInfo().also {
                            it.name = cameraName
                            it.lensDirection = lensDirection
                            it.orientation = sensorOrientation.toLong()
                        })
                }
            }

            return cameras
        }

        fun decodeFromSource(source: SourceReader): CameraIdentity {
            // The header is read before the string, so the reader is positioned at the name.
            source.nativeReadHeader()
            val name: String = source.readString()
            return CameraIdentity(name)
        }

        /**
         * Reads a boolean from the application's manifest meta-data. If the package lookup fails
         * or the key is absent, the result is false.
         */
        fun isContentSizingEnabled(context: Context): Boolean {
            val applicationContext: Context = context.applicationContext
            var applicationData: android.os.Bundle? = null
            try {
                val app: ApplicationInfo = applicationContext.packageManager
                    .getApplicationInfo(
                        applicationContext.packageName,
                        PackageManager.GET_META_DATA
                    )
                applicationData = app.metaData
            } catch (e: PackageManager.NameNotFoundException) {
                Log.e("ContentSizingFlag", "Could not get metadata")
            }

            val hasContentSizingFlag: Boolean = applicationData?.getBoolean(
                "io.flutter.embedding.android.EnableContentSizing",
                false
            ) ?: false
            return hasContentSizingFlag
        }

        /**
         * toByte keeps only the low 8 bits of each shifted value, so bytes are written most
         * significant first.
         */
        fun writeIntBigEndian(v: Int, offset: Int, bytes: ByteArray) {
            bytes[offset] = (v ushr 24).toByte()
            bytes[offset + 1] = (v ushr 16).toByte()
            bytes[offset + 2] = (v ushr 8).toByte()
            bytes[offset + 3] = v.toByte()
        }

        /**
         * Writes the same byte layout as writeIntLittleEndian.
         */
        fun writeLittleEndianInt(i: Int, offset: Int, bytes: ByteArray) {
            bytes[offset] = i.toByte()
            bytes[offset + 1] = (i ushr 8).toByte()
            bytes[offset + 2] = (i ushr 16).toByte()
            bytes[offset + 3] = (i ushr 24).toByte()
        }

        fun writeIntLittleEndian(v: Int, offset: Int, bytes: ByteArray) {
            bytes[offset] = v.toByte()
            bytes[offset + 1] = (v ushr 8).toByte()
            bytes[offset + 2] = (v ushr 16).toByte()
            bytes[offset + 3] = (v ushr 24).toByte()
        }

        /**
         * Takes the array before the offset, the reverse of the int writers. Writes the high word
         * at offset and the low word at offset + 4.
         */
        fun writeLongBigEndian(v: Long, bytes: ByteArray, offset: Int) {
            writeIntBigEndian((v shr 32).toInt(), offset, bytes)
            writeIntBigEndian(v.toInt(), offset + 4, bytes)
        }

        fun roundToInt(`val`: Float): Int {
            // Floors the value through an offset cast; valid for inputs above -16384.
            return (`val`.toDouble() + 16384.0f).toInt() - 16384
        }

        @Throws(IOException::class)
        fun writeHexByte(b: Byte, out: OutputStream) {
            // The 0xf0 mask before the shift gives a value between 0 and 15 even for negative
            // bytes. For example, byte 0xAB writes 'A' and then 'B'.
            out.write(HEX_DIGITS[(b.toInt() and 0xf0) shr 4].toInt())
            out.write(HEX_DIGITS[b.toInt() and 0xf].toInt())
        }

        fun rotateBitmapByExif(bitmap: Bitmap?, orientation: Int): Bitmap? {
            val matrix = Matrix()
            // A null bitmap is returned as null without doing any work.
            bitmap ?: return bitmap

            // NORMAL, all rotation tags and unknown tags return the input unchanged. Only
            // transpose, transverse and the two flip tags go on to build a matrix.
            when (orientation) {
                ExifInterface.ORIENTATION_NORMAL -> return bitmap
                ExifInterface.ORIENTATION_ROTATE_90 -> return bitmap
                ExifInterface.ORIENTATION_TRANSPOSE -> {}
                ExifInterface.ORIENTATION_ROTATE_180 -> return bitmap
                ExifInterface.ORIENTATION_FLIP_VERTICAL -> {}
                ExifInterface.ORIENTATION_ROTATE_270 -> return bitmap
                ExifInterface.ORIENTATION_TRANSVERSE -> {}
                ExifInterface.ORIENTATION_FLIP_HORIZONTAL -> {}
                else -> {
                    ExifLogger.warn(orientation, "Unknown EXIF orientation: ", "ImageUtils")
                    return bitmap
                }

            }
            // Scales by -1 around the bitmap centre. TRANSPOSE and FLIP_VERTICAL flip on the y
            // axis; FLIP_HORIZONTAL and TRANSVERSE flip on the x axis.
            when (orientation) {
                ExifInterface.ORIENTATION_TRANSPOSE -> matrix.setScale(
                    1f,
                    -1f,
                    bitmap.getWidth() / 2f,
                    bitmap.getHeight() / 2f
                )
                ExifInterface.ORIENTATION_FLIP_VERTICAL -> matrix.setScale(
                    1f,
                    -1f,
                    bitmap.getWidth() / 2f,
                    bitmap.getHeight() / 2f
                )
                ExifInterface.ORIENTATION_FLIP_HORIZONTAL, ExifInterface.ORIENTATION_TRANSVERSE -> matrix.setScale(
                    -1f,
                    1f,
                    bitmap.getWidth() / 2f,
                    bitmap.getHeight() / 2f
                )
                else -> {}
            }
            // The final true turns on bitmap filtering for the transformed copy.
            val newBmp: Bitmap =
                Bitmap.createBitmap(
                    bitmap,
                    0,
                    0,
                    bitmap.getWidth(),
                    bitmap.getHeight(),
                    matrix,
                    true
                )
            // When a new bitmap is produced, the input is recycled, so callers must use only the
            // returned bitmap.
            if (newBmp != bitmap) {
                bitmap.recycle()
            }
            return newBmp
        }


        /**
         * Uses reflection to fetch the display listeners registered with the [DisplayManager]'s
         * global instance. Returns a copy of the list, or an empty list on API 28 and above or
         * when the fields cannot be read.
         */
        fun getDisplayListeners(displayManager: DisplayManager?): java.util.ArrayList<DisplayListener> {
            return if (Build.VERSION.SDK_INT >= 28) {
                ArrayList()
            } else try {
                // Reads the private mGlobal field of the given DisplayManager, then its
                // mDisplayListeners list, then the listener held by each entry.
                val displayManagerInstance: Any =
                    DisplayManager::class.java
                        .getDeclaredField("mGlobal").also {
                        it.setAccessible(true)
                    }
                        .get(displayManager)!!

                val listenersField: Field =
                    displayManagerInstance.javaClass.getDeclaredField("mDisplayListeners")
                listenersField.setAccessible(true)
                val listenersInstance: Any = listenersField.get(displayManagerInstance)!!

                val listeners: ArrayList<*> = listenersInstance as ArrayList<*>
                val proxyListeners: java.util.ArrayList<DisplayListener> =
                    java.util.ArrayList<DisplayListener>()
                var field: Field? = null
                for (listener: Any? in listeners) {
                    // The mListener field is looked up once, from the first entry, and reused for
                    // every later entry. getField finds only public fields.
                    if (field == null) {
                        field = listener!!.javaClass.getField("mListener")
                        field.setAccessible(true)
                    }
                    proxyListeners.add(field.get(listener) as DisplayListener)
                }
                proxyListeners
            } catch (e: NoSuchFieldException) {
                Log.w("DisplayListenerProxy", "Could not extract WebView's display listeners. $e")
                ArrayList()
            } catch (e: IllegalAccessException) {
                Log.w("DisplayListenerProxy", "Could not extract WebView's display listeners. $e")
                ArrayList()
            }
        }

        /**
         * A marker of 0 means null; any other value means an object follows for creator to read.
         */
        fun <T> readNullableParcelable(parcel: Parcel, creator: Parcelable.Creator<T>): T? {
            return if (parcel.readInt() == 0) {
                null
            } else {
                creator.createFromParcel(parcel)
            }
        }

        /**
         * Writes 1 and then the object, or just 0 for null, matching readNullableParcelable.
         */
        fun writeNullableParcelable(
            parcel: Parcel,
            parcelable: Parcelable?, flags: Int
        ) {
            if (parcelable != null) {
                parcel.writeInt(1)
                parcelable.writeToParcel(parcel, flags)
            } else {
                parcel.writeInt(0)
            }
        }

        /**
         * A null handler gives null. Otherwise the proxy is defined in MessageUtils' class loader
         * and implements only type, which must be an interface for Proxy to accept it.
         */
        fun <T> createProxy(type: Class<T>, handler: InvocationHandler?): T? {
            if (handler == null) {
                return null
            }
            return type.cast(Proxy.newProxyInstance(MessageUtils::class.java.classLoader, arrayOf(type), handler))
        }

    }


    /**
     * Abstract operations that subclasses implement. The write methods declare Exception and
     * return an Int count or status from the implementation.
     */
    @Throws(Exception::class)
    abstract fun writeVectored(parts: ArrayList<*>): Int

    @Throws(Exception::class)
    abstract fun writeBytes(bytes: ByteArray): Int

    @Throws(Exception::class)
    abstract fun writeParts(parts: ArrayList<*>): Int

    abstract fun prepare()

    abstract fun seek(position: Long)

    abstract fun getPosition(): Long

    abstract fun setVolume(volume: Double)

    abstract fun setRate(rate: Double)

    abstract fun setPan(pan: Double, balance: Double)

    @Throws(Exception::class)
    abstract fun prepareSource(source: PlayerSource, name: String, i1: Int, i2: Int, i3: Int, notifier: PlayerNotifier)

    abstract fun getDuration(): Long

    abstract fun isOpen(): Boolean

    abstract fun release()

    abstract fun open()

    abstract fun reset()

}
