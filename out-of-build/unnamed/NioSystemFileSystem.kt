/*
 * Implements file metadata lookup and moves on top of java.nio.file. Metadata is read from the
 * link itself rather than its target, and timestamps of zero become null. Moves are atomic and
 * replace the target, and NIO exceptions are translated into java.io ones.
 */
package unnamed

import java.io.FileNotFoundException
import java.io.IOException
import java.nio.file.FileSystemException
import java.nio.file.Files
import java.nio.file.LinkOption
import java.nio.file.NoSuchFileException
import java.nio.file.StandardCopyOption
import java.nio.file.attribute.BasicFileAttributes
import java.nio.file.attribute.FileTime

internal class NioSystemFileSystem : AbstractFileSystem() {

    override fun metadataOrNull(path: FilePath): FileMetadata? {
        val nioPath = path.toNioPath()

        // Any FileSystemException, such as a missing file or denied access, yields null instead of
        // throwing.
        val attributes = try {
            // NOFOLLOW_LINKS makes the attributes describe a symlink itself, so isSymbolicLink can
            // be true and size is that of the link.
            Files.readAttributes(nioPath, BasicFileAttributes::class.java, LinkOption.NOFOLLOW_LINKS)
        } catch (e: FileSystemException) {
            return null
        }

        // Only read for links; for a regular file or directory the target stays null.
        val symlinkTarget = if (attributes.isSymbolicLink) Files.readSymbolicLink(nioPath) else null

        // The symlink target is parsed and kept in the metadata.
        val symlinkPath = symlinkTarget?.let { PathParsing.toPath(it.toString(), false) }

        return FileMetadata(
            isRegularFile = attributes.isRegularFile,
            isDirectory = attributes.isDirectory,
            symlinkTarget = symlinkPath,
            size = attributes.size(),
            createdAtMillis = attributes.creationTime()?.toMillisOrNull(),
            modifiedAtMillis = attributes.lastModifiedTime()?.toMillisOrNull(),
            accessedAtMillis = attributes.lastAccessTime()?.toMillisOrNull()
        )
    }

    override fun move(source: FilePath, target: FilePath) {
        try {
            // ATOMIC_MOVE with REPLACE_EXISTING overwrites an existing target in one step, or
            // fails instead of falling back to copy-and-delete.
            Files.move(
                source.toNioPath(),
                target.toNioPath(),
                StandardCopyOption.ATOMIC_MOVE,
                StandardCopyOption.REPLACE_EXISTING
            )
        } catch (e: NoSuchFileException) {
            // A missing source is rethrown as FileNotFoundException with the NIO message.
            throw FileNotFoundException(e.message)
        } catch (e: UnsupportedOperationException) {
            // Thrown when the platform cannot do an atomic move; callers see a plain IOException.
            throw IOException("atomic move not supported")
        }
    }

    companion object {
        @JvmStatic
        fun FileTime.toMillisOrNull(): Long? {
            val millis = toMillis()
            // A time of zero is reported as null.
            return if (millis == 0L) null else millis
        }
    }

    override fun toString(): String {
        return "NioSystemFileSystem"
    }

}
