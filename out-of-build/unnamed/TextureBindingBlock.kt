/*
 * Runs one of three jobs chosen by kind when invoked, casting target to what that job needs. Kind
 * 0 sets filtering and edge clamping on the bound external OES texture, then checks for GL errors.
 * Kind 1 collects filesystem roots for a class loader: each file: classpath directory, plus each
 * jar holding a manifest, opened as a zip file system parsed from its end of central directory
 * record and central directory. Any other kind builds an AVC video MediaFormat whose bit rate is
 * clamped to what the encoder supports.
 */
package unnamed

import android.media.MediaCodecInfo
import android.media.MediaFormat
import android.opengl.GLES11Ext
import android.opengl.GLES20
import io.sentry.android.replay.video.d
import io.sentry.i3
import java.io.File
import java.io.IOException
import java.net.URI
import java.util.ArrayList
import java.util.Collections
import kotlin.jvm.functions.Function0

class TextureBindingBlock(
    val target: Any,
    val kind: Int,
) : Function0<Any?> {
    override fun invoke(): Any? =
        when (kind) {
            // The GL calls act on whichever external texture is bound in the calling thread's
            // current context, so a context and binding must already be in place; target is only
            // cast.
            0 -> {
                val resource = target as GlResource
                resource.javaClass

                GLES20.glTexParameterf(
                    GLES11Ext.GL_TEXTURE_EXTERNAL_OES,
                    GlConstants.minFilter,
                    GlConstants.minFilterValue,
                )
                GLES20.glTexParameterf(
                    GLES11Ext.GL_TEXTURE_EXTERNAL_OES,
                    GlConstants.magFilter,
                    GlConstants.magFilterValue,
                )
                val clamp = GlConstants.clampToEdge
                GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GlConstants.wrapS, clamp)
                GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GlConstants.wrapT, clamp)
                // GlUtils.checkGlError runs once, after all four parameter calls.
                GlUtils.checkGlError("glTexParameter")
                Unit
            }

            // Returns a list of (file system, root path) pairs: classpath directories on the local
            // file system, then one zip file system per jar.
            1 -> {
                val classLoader = target as ClassLoader
                val directories = ArrayList<Pair<AbstractFileSystem, FilePath>>()
                for (resource in Collections.list(classLoader.getResources(""))) {
                    // Resources from other URL schemes, such as jar:, are not treated as
                    // directories.
                    if (resource.protocol != "file") continue
                    directories +=
                        FileSystems.localFileSystem to
                            File(resource.toURI()).toFilePath()
                }
                val archives = ArrayList<Pair<ZipFileSystem, FilePath>>()
                // Each jar on the class path that contains META-INF/MANIFEST.MF yields one URL
                // here, so jars without a manifest are not opened.
                for (resource in Collections.list(classLoader.getResources("META-INF/MANIFEST.MF"))) {
                    // A manifest inside a jar has a URL such as
                    // jar:file:/x/app.jar!/META-INF/MANIFEST.MF.
                    val entry = resource.toString()
                    if (!entry.startsWith("jar:file:")) continue
                    val bangIdx = entry.lastIndexOf("!")
                    // The jar path ends at the last !, and a URL without one is skipped.
                    if (bangIdx == -1) continue
                    // Dropping the leading "jar:" and everything from the last "!" turns the
                    // example into "file:/x/app.jar".
                    val zipPath = File(URI.create(entry.substring(4, bangIdx))).toFilePath()
                    val fileSystem = FileSystems.localFileSystem
                    val predicate = ZipEntryFilter.INSTANCE
                    // use closes the handle once the archive is indexed; the resulting
                    // ZipFileSystem receives only the path and the file system.
                    val zipFileSystem =
                        fileSystem.openFileHandle(zipPath).use { fileHandle ->
                            // The end of central directory record is 22 bytes long; scan backwards
                            // over a trailing archive comment until its signature is found.
                            var scanOffset = fileHandle.size() - 22
                            // A file shorter than 22 bytes cannot hold the record, so it is
                            // rejected before any read.
                            if (scanOffset < 0L) {
                                throw IOException("not a zip: size=${fileHandle.size()}")
                            }
                            // The comment length field is 16 bits, so the search goes back at most
                            // 65536 offsets. For example, a 100000-byte file scans offsets 99978
                            // down to 34442, and a 1000-byte file scans 978 down to 0.
                            val stopOffset = maxOf(scanOffset - 65536L, 0L)
                            var found: EocdRecord? = null
                            var commentByteCount = 0
                            do {
                                // Each probe opens a fresh source at the candidate offset and
                                // reads a little-endian int; the source is closed in finally
                                // whether or not it matched.
                                val source = MessageUtils.buffer(fileHandle.sourceAt(scanOffset))
                                try {
                                    // End of central directory signature.
                                    if (source.readIntLe() == 101010256) {
                                        val diskNumber = source.readShortLe().toInt() and 0xffff
                                        val diskWithCentralDir = source.readShortLe().toInt() and 0xffff
                                        val entryCount = (source.readShortLe().toInt() and 0xffff).toLong()
                                        val totalEntryCount = source.readShortLe().toInt() and 0xffff
                                        // Only single-disk archives are accepted: the entry count
                                        // on this disk must equal the total, and both disk numbers
                                        // must be 0.
                                        if (entryCount != totalEntryCount.toLong() ||
                                            diskNumber != 0 ||
                                            diskWithCentralDir != 0
                                        ) {
                                            throw IOException("unsupported zip: spanned")
                                        }
                                        // Skips the 4-byte central directory size, which is not
                                        // used.
                                        source.skip(4L)
                                        // Masked to keep the 32-bit offset unsigned, so offsets
                                        // above 2 GiB stay positive.
                                        val centralDirectoryOffset = source.readIntLe().toLong() and 0xffffffffL
                                        commentByteCount = source.readShortLe().toInt() and 0xffff
                                        found = EocdRecord(entryCount, centralDirectoryOffset, commentByteCount)
                                        // The comment text is read and discarded.
                                        source.readUtf8(commentByteCount)
                                    }
                                } finally {
                                    source.close()
                                }
                                // On a match the loop stops with scanOffset at the record's start,
                                // which the zip64 lookup below relies on.
                                if (found != null) break
                                scanOffset--
                            } while (scanOffset >= stopOffset)
                            var record: EocdRecord =
                                found
                                    ?: throw IOException("not a zip: end of central directory signature not found")

                            // A zip64 end of central directory locator may precede the record.
                            val zip64LocatorOffset = scanOffset - 20
                            // For a record at 978 the locator would be at 958. An offset of 0 or
                            // less is not probed, and nothing more is read unless the first int
                            // matches the locator signature.
                            if (zip64LocatorOffset > 0L) {
                                MessageUtils.buffer(fileHandle.sourceAt(zip64LocatorOffset)).use { locator ->
                                    if (locator.readIntLe() == 117853008) {
                                        val diskWithZip64Record = locator.readIntLe()
                                        val zip64RecordOffset = locator.readLongLe()
                                        // The remaining int is the disk count; it must be 1,
                                        // matching the single-disk rule above.
                                        if (locator.readIntLe() != 1 || diskWithZip64Record != 0) {
                                            throw IOException("unsupported zip: spanned")
                                        }
                                        MessageUtils.buffer(fileHandle.sourceAt(zip64RecordOffset)).use { zip64 ->
                                            val signature = zip64.readIntLe()
                                            if (signature != 101075792) {
                                                throw IOException(
                                                    "bad zip: expected " + ZipFiles.hex(101075792) +
                                                        " but was " + ZipFiles.hex(signature),
                                                )
                                            }
                                            // Skips the 8-byte record size and the two 2-byte
                                            // version fields.
                                            zip64.skip(12L)
                                            val diskNumber = zip64.readIntLe()
                                            val diskWithCentralDir = zip64.readIntLe()
                                            val entryCount = zip64.readLongLe()
                                            if (entryCount != zip64.readLongLe() ||
                                                diskNumber != 0 ||
                                                diskWithCentralDir != 0
                                            ) {
                                                throw IOException("unsupported zip: spanned")
                                            }
                                            zip64.skip(8L)
                                            val centralDirectoryOffset = zip64.readLongLe()
                                            // The zip64 count and offset replace the 32-bit ones,
                                            // while the comment length from the ordinary record is
                                            // kept.
                                            record = EocdRecord(entryCount, centralDirectoryOffset, commentByteCount)
                                        }
                                    }
                                }
                            }

                            val centralDirectoryOffset = record.centralDirectoryOffset
                            val entries = ArrayList<ZipEntry>()
                            MessageUtils.buffer(fileHandle.sourceAt(centralDirectoryOffset)).use { source ->
                                val entryCount = record.entryCount
                                // Entries are read back to back from the central directory,
                                // record.entryCount times; a count of 0 yields an empty index.
                                for (i in 0L until entryCount) {
                                    val zipEntry = ZipFiles.readEntry(source)
                                    // Each entry's local header must lie before the central
                                    // directory, or the whole archive is rejected.
                                    if (zipEntry.offset >= centralDirectoryOffset) {
                                        throw IOException(
                                            "bad zip: local file header offset >= central directory offset",
                                        )
                                    }
                                    // Only entries accepted by ZipEntryFilter.INSTANCE enter the
                                    // index; its result is cast to Boolean.
                                    if (predicate.invoke(zipEntry) as Boolean) {
                                        entries.add(zipEntry)
                                    }
                                }
                            }
                            ZipFileSystem(zipPath, fileSystem, ZipFiles.buildIndex(entries))
                        }
                    archives +=
                        zipFileSystem to FilePathDefaults.rootPath
                }
                // Directories come before archives in the result.
                directories + archives
            }

            else -> {
                val controller = target as d
                val bitrate = controller.b
                val hub = controller.a
                // The bit rate starts as bitrate.e and is replaced only if the encoder's AVC range
                // excludes it.
                var bit = bitrate.e
                // Any failure while querying capabilities, including an encoder without AVC
                // support, is logged, and the unclamped value is kept.
                try {
                    val videoCapabilities =
                        controller.d.codecInfo.getCapabilitiesForType(MediaFormat.MIMETYPE_VIDEO_AVC).videoCapabilities
                    if (videoCapabilities.bitrateRange.contains(bit)) {
                        // all is fine
                    } else {
                        hub.logger.h(
                            i3.DEBUG,
                            "Encoder doesn't support the provided bitRate: $bit, the value will be clamped to the closest one",
                        )
                        // For a supported range of 64000 to 2000000, a requested 5000000 becomes
                        // 2000000 and 10000 becomes 64000.
                        bit = videoCapabilities.bitrateRange.clamp(bit)
                    }
                } catch (t: Throwable) {
                    hub.logger.c(i3.DEBUG, "Could not retrieve MediaCodec info", t)
                }

                // bitrate.b and bitrate.c are passed as width and height.
                MediaFormat.createVideoFormat(
                        MediaFormat.MIMETYPE_VIDEO_AVC,
                        bitrate.b,
                        bitrate.c,
                    )
                    .apply {
                        // COLOR_FormatSurface declares that frames arrive through an input Surface
                        // rather than byte buffers.
                        setInteger(
                            MediaFormat.KEY_COLOR_FORMAT,
                            MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface,
                        )
                        setInteger(MediaFormat.KEY_BIT_RATE, bit)
                        setFloat(MediaFormat.KEY_FRAME_RATE, bitrate.d.toFloat())
                        // The key frame interval is 6 seconds, and the configured format is this
                        // branch's return value.
                        setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, 6)
                    }
            }
        }
}
