/*
 * Holds one untyped data object and one mutable int, size, whose roles depend on the constructor
 * used: a hash object and an output length for key derivation, a byte array and a read cursor for
 * CFF-style reading, a visited set and a depth limit for turning objects into Sentry-friendly maps
 * and lists, a WorkQueue and a generation for task completion, or a packed YUV buffer and a format
 * code for camera frames. Each method casts data to the type it expects. A method used on an
 * instance built for another role fails that cast with ClassCastException, except that
 * readUnsignedByte returns -1 and sanitize returns simple values before its cast.
 */
package unnamed

import android.media.Image

import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task

import io.sentry.ILogger
import io.sentry.SentryLevel
import io.sentry.util.JsonSerializationUtils

import java.io.EOFException
import java.io.IOException
import java.lang.reflect.Modifier
import java.net.InetAddress
import java.net.URI
import java.nio.ByteBuffer
import java.util.Calendar
import java.util.Currency
import java.util.Locale
import java.util.UUID
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicIntegerArray

class ByteStream : OnCompleteListener<Any?> {
    val data: Any
    var size = 0

    /**
     * Rejects a null identifier before Hmac.create is reached; size becomes the output length that
     * derive and digest produce.
     */
    constructor(size: Int, digest: Asn1Identifier?) {
        if (digest == null) {
            throw NullPointerException("digest == null")
        }
        data = Hmac.create(digest)
        this.size = size
    }

    constructor(data: Any, size: Int) {
        this.data = data
        this.size = size
    }

    /**
     * Starts the empty visited set that sanitize uses for its cycle and depth checks; size is the
     * maximum nesting depth.
     */
    constructor(size: Int) {
        data = HashSet<Any?>()
        this.size = size
    }

    constructor(size: Int, elements: Array<Element>) {
        this.size = size
        data = elements
    }

    /**
     * In this byte-reading form, size starts at 0 and serves as the read cursor into data.
     */
    constructor(data: ByteArray) {
        size = 0
        this.data = data
    }

    /**
     * The key must be exactly size bytes long and the address exactly 32 bytes, and digest is
     * called with tag 3. A null address throws NullPointerException before its length is checked.
     */
    fun derive(key: ByteArray, address: ByteArray?): ByteArray? {
        if (key.size != size)
            throw IllegalArgumentException("wrong key length")
        if (address!!.size != 32)
            throw IllegalArgumentException("wrong address length")
        return digest(key, 3, address)
    }

    /**
     * Feeds the prefix from ErrorUtils.toBytes(size, tag), then the key, then the address into the
     * single hash object held in data, and finalizes into a size-byte array. An ExtendableHash is
     * asked for exactly size bytes; any other hash uses doFinal.
     */
    fun digest(key: ByteArray?, tag: Int, address: ByteArray?): ByteArray {
        val size = size
        val prefix = ErrorUtils.toBytes(size, tag)
        val length = prefix.size
        val hash = data as HashState
        hash.update(prefix, 0, length)
        hash.update(key, 0, key!!.size)
        hash.update(address, 0, address!!.size)
        val out = ByteArray(size)
        if (hash is ExtendableHash) hash.doFinalOutput(0, size, out) else hash.doFinal(0, out)
        return out
    }

    /**
     * Keys become strings through toString, so distinct keys with the same text collapse into one
     * entry and the last one iterated wins. Null values stay null without recursion, and a null
     * key throws NullPointerException.
     */
    fun sanitizeMap(logger: ILogger, map: Map<Any?, Any?>): HashMap<String, Any?> {
        val result = HashMap<String, Any?>()
        for (key in map.keys) {
            val value = map[key]
            if (value != null) {
                result[key!!.toString()] = sanitize(logger, value)
            } else {
                result[key!!.toString()] = null
            }
        }
        return result
    }

    /**
     * size is the cursor: a byte is returned as 0..255 and the cursor advances. Reading past the
     * end throws inside the try and yields -1 with the cursor unchanged. For data [0x80] the first
     * call returns 128 and the second returns -1.
     */
    fun readUnsignedByte(): Int {
        return try {
            val bytes = data as ByteArray
            val value = bytes[size].toInt() and 0xFF
            size = size + 1
            value
        } catch (e: RuntimeException) {
            -1
        }
    }

    /**
     * Copies count bytes from the cursor and advances it. When fewer bytes remain, EOFException is
     * thrown and the cursor stays put; a count of 0 returns an empty array.
     */
    @Throws(IOException::class)
    fun readBytes(count: Int): ByteArray {
        if (count < 0) throw IOException("length is negative")
        val bytes = data as ByteArray
        if (bytes.size - size < count) throw EOFException()
        val result = ByteArray(count)
        System.arraycopy(bytes, size, result, 0, count)
        size += count
        return result
    }

    /**
     * Only 1 through 4 are accepted; the reported position, size - 1, is the offset of the byte
     * just read.
     */
    @Throws(IOException::class)
    fun readOffSize(): Int {
        val offSize = readCheckedByte()
        if (offSize < 1 || offSize > 4) throw IOException("Illegal (< 1 or > 4) offSize value " + offSize + " in CFF font at position " + (size - 1))
        return offSize
    }

    @Throws(EOFException::class)
    fun readCheckedByte(): Int {
        val value = readUnsignedByte()
        if (value < 0) throw EOFException()
        return value
    }

    /**
     * Big-endian: bytes 0x12 then 0x34 give 0x1234 = 4660. Because -1 has its sign bit set, OR-ing
     * the two reads is negative when either read failed. If only the high byte was available, the
     * cursor has already moved by one when EOFException is thrown.
     */
    @Throws(EOFException::class)
    fun readUnsignedShort(): Int {
        val high = readUnsignedByte()
        val low = readUnsignedByte()
        if (high or low < 0) throw EOFException()
        return high shl 8 or low
    }

    /**
     * Converts o into plain values, lists and maps, and simple types are returned or stringified
     * before the shared set is touched. data holds the objects on the current recursion path and
     * size caps how many there can be, so with size 3 a fourth nested container is replaced by its
     * toString. Any exception from a nested value is logged, and the whole object becomes null.
     */
    fun sanitize(logger: ILogger, o: Any?): Any? {
        if (o == null) return null

        if (o is Char) return o.toString()
        if (o is Number) return o
        if (o is Boolean) return o
        if (o is String) return o
        if (o is Locale) return o.toString()
        if (o is AtomicIntegerArray) return JsonSerializationUtils.atomicIntegerArrayToList(o)
        if (o is AtomicBoolean) return o.get()
        if (o is URI) return o.toString()
        if (o is InetAddress) return o.toString()
        if (o is UUID) return o.toString()
        if (o is Currency) return o.toString()
        if (o is Calendar) return JsonSerializationUtils.calendarToMap(o)
        if (o::class.java.isEnum) return o.toString()

        // Membership uses equals and hashCode, so an equal but distinct object already on the path
        // also counts as a cycle.
        val data = data as HashSet<Any?>
        if (data.contains(o)) {
            logger.log(SentryLevel.INFO, "Cyclic reference detected. Calling toString() on object.")
            return o.toString()
        }
        data.add(o)

        if (data.size > size) {
            data.remove(o)
            logger.log(SentryLevel.INFO, "Max depth exceeded. Calling toString() on object.")
            return o.toString()
        }
        try {
            if (o::class.java.isArray) {
                val array = o as Array<*>
                val list = ArrayList<Any?>()
                for (elem in array) list.add(sanitize(logger, elem))
                return list
            }
            if (o is Collection<*>) {
                val list = ArrayList<Any?>()
                for (rawItem in o) list.add(sanitize(logger, rawItem))
                return list
            }
            return if (o is Map<*, *>) {
                sanitizeMap(logger, o as Map<Any?, Any?>)
            } else {
                val map = reflectFields(logger, o)
                if (map.isEmpty()) o.toString() else map
            }
        } catch (e: Exception) {
            logger.log(SentryLevel.INFO, "Not serializing object due to throwing sub-path.", e)
        } finally {
            // Removing o on the way out keeps only ancestors in the set, so an object reached
            // through two sibling paths is serialized both times.
            data.remove(o)
        }
        return null
    }

    /**
     * Reads only the fields declared on o's own class and skips transient and static ones. A field
     * that cannot be read is logged and left out, and an empty result makes sanitize fall back to
     * toString.
     */
    fun reflectFields(logger: ILogger, o: Any): HashMap<String, Any?> {
        val declaredFields = o.javaClass.declaredFields
        val map = HashMap<String, Any?>()
        for (field in declaredFields) {
            if (!Modifier.isTransient(field.modifiers) && !Modifier.isStatic(field.modifiers)) {
                val name = field.name
                try {
                    field.isAccessible = true
                    map[name] = sanitize(logger, field[o])
                    field.isAccessible = false
                } catch (exc: Exception) {
                    logger.log(SentryLevel.INFO, "Cannot access field " + name + ".")
                }
            }
        }
        return map
    }

    /**
     * size holds a generation fixed at construction. The pending value is promoted to current only
     * while the queue's generation still matches, so a completion from an older generation changes
     * nothing.
     */
    override fun onComplete(task: Task<Any?>) {
        val queue = data as WorkQueue
        val generation = queue.generation
        if (size == generation) queue.current = queue.pending
    }

    companion object {
        @JvmStatic
        fun slice2(buffer: ByteBuffer, offset: Int, length: Int): ByteBuffer {
            val view = buffer.duplicate()
            view.position(offset)
            view.limit(offset + length)
            val slice = view.slice()
            return slice
        }
    }

    /**
     * Packs the three planes of a YUV 4:2:0 image into one contiguous direct buffer of
     * width*height*3/2 bytes, Y first and chroma after, and stores the resulting format code in
     * size. For 640x480 that is 307200 Y bytes, 76800 bytes per chroma plane and 460800 in total.
     * The given buffer is reused only when it is direct, writable and large enough; otherwise a
     * new one is allocated.
     */
    constructor(image: Image, buffer: ByteBuffer?) {
        val width = image.width
        val height = image.height
        val yPlane = image.planes[0]
        val yBuffer = yPlane.buffer
        val rowStride = yPlane.rowStride
        val pixelStride = yPlane.pixelStride
        val halfWidth = width / 2
        val halfHeight = height / 2
        val uPlane = image.planes[1]
        val uBuffer = uPlane.buffer
        val uRowStride = uPlane.rowStride
        val uPixelStride = uPlane.pixelStride
        val vPlane = image.planes[2]
        val vBuffer = vPlane.buffer
        val vRowStride = vPlane.rowStride
        val vPixelStride = vPlane.pixelStride

        // Every plane layout is validated before any byte is written, so a rejected image leaves
        // the given buffer as it was.
        if (pixelStride != 1) {
            throw IllegalArgumentException("Pixel stride for Y plane must be 1 but got " + pixelStride + " instead.")
        } else if (uPixelStride != vPixelStride || uRowStride != vRowStride) {
            throw IllegalArgumentException("U and V planes must have the same pixel and row strides but got pixel=" + uPixelStride + " row=" + uRowStride + " for U and pixel=" + vPixelStride + " and row=" + vRowStride + " for V")
        } else if (uPixelStride != 1 && uPixelStride != 2) {
            throw IllegalArgumentException("Supported pixel strides for U and V planes are 1 and 2")
        } else {
            // 35 = ImageFormat.YUV_420_888 (separate U and V planes), 17 = ImageFormat.NV21 (interleaved VU)
            val format = if (uPixelStride == 1) 35 else 17
            size = format
            val imageWidth = image.width
            val requiredSize = image.height * imageWidth * 3 / 2
            val buf = if (buffer == null || buffer.capacity() < requiredSize || buffer.isReadOnly || !buffer.isDirect) ByteBuffer.allocateDirect(requiredSize) else buffer
            data = buf
            buf.rewind()
            val ySize = width * height
            val chromaSize = halfWidth * halfHeight
            // An unpadded Y plane is copied in one put. When rows are padded, only the first width
            // bytes of each row are taken through slice2, which drops the padding.
            if (rowStride <= width) {
                buf.position(0)
                buf.put(yBuffer)
            } else if (pixelStride != 1) {
                throw IllegalArgumentException("use removePaddingCompact with pixelStride == 1")
            } else {
                buf.position(0)

                for(row in 0..<height) {
                    buf.put(slice2(yBuffer, row * rowStride, width))
                }
            }

            // Planar layout: U goes at ySize and V at ySize + chromaSize, each copied row by row
            // when its rows are longer than halfWidth.
            if (format == 35) {
                if (uRowStride > halfWidth) {
                    if (uPixelStride != 1) {
                        throw IllegalArgumentException("use removePaddingCompact with pixelStride == 1")
                    }

                    buf.position(ySize)

                    for(row in 0..<halfHeight) {
                        buf.put(slice2(uBuffer, row * uRowStride, halfWidth))
                    }

                    val vOffset = ySize + chromaSize
                    if (vPixelStride != 1) {
                        throw IllegalArgumentException("use removePaddingCompact with pixelStride == 1")
                    }

                    buf.position(vOffset)

                    for(row in 0..<halfHeight) {
                        buf.put(slice2(vBuffer, row * vRowStride, halfWidth))
                    }
                } else {
                    buf.position(ySize)
                    buf.put(uBuffer)
                    buf.position(ySize + chromaSize)
                    buf.put(vBuffer)
                }
            } else {
                // An interleaved chroma row is halfWidth*2 bytes long because it carries both
                // chroma samples for each pair of pixels.
                val rowLength = halfWidth * 2
                if (uRowStride > rowLength) {
                    if (uPixelStride != 2) {
                        throw IllegalArgumentException("use removePaddingNotCompact pixelStride == 2")
                    }
                    buf.position(ySize)
                    val lastRow = halfHeight - 1

                    // the V buffer already holds the interleaved VU rows; the last row is taken from the U buffer
                    for(row in 0..<lastRow) {
                        buf.put(slice2(vBuffer, row * uRowStride, rowLength))
                    }

                    // The slice starts one byte before the start of the last U row. With a
                    // 704-byte stride and a height of 480, lastRow is 239 and the offset is
                    // 239*704 - 1 = 168255.
                    buf.put(slice2(uBuffer, lastRow * uRowStride - 1, rowLength))
                } else {
                    buf.position(ySize)
                    // The V buffer is cut one byte short, and its final chroma byte is supplied
                    // from the last byte of U, written into the last slot of the packed frame.
                    val vLength = halfHeight * vRowStride - 1
                    // When vBuffer holds no more than vLength bytes, it is copied whole instead of
                    // sliced.
                    buf.put(if (vBuffer.capacity() > vLength) slice2(vBuffer, 0, vLength) else vBuffer)
                    val lastU = uBuffer[uBuffer.capacity() - 1]
                    // This absolute put does not move the buffer's position.
                    buf.put(requiredSize - 1, lastU)
                }
            }

            // Resets the position to 0 so readers see the packed frame from its start.
            buf.rewind()
        }
    }
}
