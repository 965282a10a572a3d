/*
 * Wraps a RandomAccessFile with open and closed bookkeeping. A ReentrantLock guards the closed
 * flag and the count of sources and sinks opened on the handle, while the object's own monitor
 * serialises the actual file calls. Each operation first checks under the lock that the handle is
 * still open, then touches the file under the monitor. close only releases the file when no
 * sources or sinks are counted.
 */
package unnamed

import java.io.Closeable
import java.io.IOException
import java.io.RandomAccessFile
import java.util.concurrent.locks.ReentrantLock
import kotlin.concurrent.withLock

class FileHandle(val writable: Boolean, val file: RandomAccessFile) :
    Closeable {
    var closed = false
    /**
     * sourceAt and newHandle increment this; while it is above zero, close marks the handle closed
     * but leaves the file open.
     */
    var openCount = 0
    val lock = ReentrantLock()

    fun flush() {
        // A read-only handle is refused before any lock is taken or the file is touched.
        if (!writable) {
            throw IllegalStateException("file handle is read-only")
        }

        lock.withLock {
            checkNotClosed()
        }

        synchronized(this) {
            file.fd.sync()
        }
    }

    @Throws(IOException::class)
    fun size(): Long {
        lock.withLock {
            checkNotClosed()
        }

        synchronized(this) {
            return file.length()
        }
    }

    fun sourceAt(fileOffset: Long): FileHandleSource {
        lock.withLock {
            checkNotClosed()
            openCount++
        }

        return FileHandleSource(this, fileOffset)
    }

    override fun close() {
        lock.withLock {
            if (closed) return

            closed = true
            if (openCount != 0) return
        }

        synchronized(this) {
            file.close()
        }
    }

    private fun checkNotClosed() {
        check(!closed) {
            "closed"
        }
    }

    companion object {
        /** Call this when opening a new source or sink on this handle. */
        @JvmStatic
        fun newHandle(fileHandle: FileHandle): FileHandleSink {
            if (!fileHandle.writable) {
                throw IllegalStateException("file handle is read-only")
            }

            fileHandle.lock.withLock {
                fileHandle.checkNotClosed()
                fileHandle.openCount++
            }

            return FileHandleSink(fileHandle)
        }
    }
}
