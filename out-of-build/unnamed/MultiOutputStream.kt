/*
 * Adapts five kinds of byte destination to java.io.OutputStream, with type choosing how host is
 * cast on each call: 0 is a ByteSink, 1 a MessageDigest, 2 a DigestWriter, 3 a RealSink, and any
 * other value a Signature. The secondary constructors set host. Only types 0 and 3 have their own
 * flush, close and toString behaviour; the other types use OutputStream's.
 */
package unnamed

import java.io.IOException
import java.io.OutputStream
import java.security.MessageDigest
import java.security.Signature
import java.security.SignatureException

/**
 * OutputStream over a buffer, a sink, a digest writer, a message digest or a signature, chosen by [type].
 */
class MultiOutputStream(
    val type: Int,
) : OutputStream() {
    /**
     * The runtime class of this value must match type, or the casts below throw
     * ClassCastException.
     */
    var host: Any? = null

    constructor(host: SinkBase, type: Int) : this(type) {
        this.host = host
    }

    /**
     * A DigestWriter host always gets type 2, so this constructor cannot pair it with a different
     * type.
     */
    constructor(host: DigestWriter) : this(2) {
        this.host = host
    }

    override fun toString(): String = when (type) {
        0 -> "${host as ByteSink}.outputStream()"
        3 -> "${host as RealSink}.outputStream()"
        else -> super.toString()
    }

    override fun write(value: Int) {
        when (type) {
            0 -> (host as ByteSink).writeByte(value)
            1 -> (host as MessageDigest).update(value.toByte())
            2 -> (host as DigestWriter).write(value)
            3 -> {
                val sink = host as RealSink
                // Once the RealSink is closed, further bytes are rejected with IOException instead
                // of being added to its buffer.
                if (sink.closed) throw IOException("closed")
                sink.buffer.writeByte(value.toByte().toInt())
                sink.emitCompleteSegments()
            }
            else -> try {
                (host as Signature).update(value.toByte())
            } catch (e: SignatureException) {
                // SignatureException is rethrown as IOException with only its message, so callers
                // see the stream's exception type; the cause is not attached.
                throw IOException(e.message)
            }
        }
    }

    override fun write(input: ByteArray) {
        when (type) {
            1 -> (host as MessageDigest).update(input)
            2 -> (host as DigestWriter).write(input)
            // Only type 4 sends whole arrays straight to the Signature here. Types 0, 3 and 5 or
            // more go through OutputStream.write, which calls the three-argument overload below
            // with offset 0 and the full length.
            4 -> try {
                (host as Signature).update(input)
            } catch (e: SignatureException) {
                throw IOException(e.message)
            }
            else -> super.write(input)
        }
    }

    override fun write(buffer: ByteArray, offset: Int, length: Int) {
        when (type) {
            0 -> (host as ByteSink).write(buffer, offset, length)
            1 -> (host as MessageDigest).update(buffer, offset, length)
            2 -> (host as DigestWriter).write(buffer, offset, length)
            3 -> {
                val sink = host as RealSink
                if (sink.closed) throw IOException("closed")
                sink.buffer.write(buffer, offset, length)
                sink.emitCompleteSegments()
            }
            else -> try {
                (host as Signature).update(buffer, offset, length)
            } catch (e: SignatureException) {
                throw IOException(e.message)
            }
        }
    }

    override fun flush() {
        when (type) {
            0 -> Unit
            3 -> {
                val sink = host as RealSink
                // Flushing a sink that is already closed is skipped and raises no error.
                if (!sink.closed) sink.flush()
            }
            else -> super.flush()
        }
    }

    override fun close() = when (type) {
        0 -> Unit
        3 -> (host as RealSink).close()
        else -> super.close()
    }
}
