/*
 * Handles one extra-field record of a ZIP entry, given its header id and data size, and acts only
 * on the Zip64 id 0x0001. The caller owns the Ref holders, so updated sizes and offset flow back
 * through them. Per the ZIP format, each 32-bit field holding the sentinel 0xffffffff is replaced
 * by a 64-bit value read from the input. Records with other ids are left unread here.
 */
package unnamed

import java.io.IOException

import kotlin.jvm.internal.Ref

/** Lambda for reading Zip64 extra fields. */
class Zip64ExtraReader(
    private val zip64Seen: Ref.BooleanRef,
    private val extraSize: Long,
    private val uncompressedSize: Ref.LongRef,
    private val `in`: ZipInput,
    private val compressedSize: Ref.LongRef,
    private val localHeaderOffset: Ref.LongRef,
) : (Int, Long) -> Unit {
    override fun invoke(kind: Int, size: Long) {
        if (kind == 0x0001) {
            // The shared flag persists across calls, so a second Zip64 record in the same entry is
            // rejected.
            if (this.zip64Seen.element) {
                throw IOException("bad zip: zip64 extra repeated")
            }
            this.zip64Seen.element = true
            // The size is checked against extraSize before any read, so a short record fails
            // instead of reading past its end.
            if (size < this.extraSize) {
                throw IOException("bad zip: zip64 extra too short")
            }
            // Fields are read in the fixed order uncompressed, compressed, offset, and only those
            // holding the sentinel consume bytes. If uncompressed is 0xffffffff and compressed is
            // 100, one readLong goes to uncompressed and compressed stays 100.
            this.uncompressedSize.element =
                if (this.uncompressedSize.element == 0xffffffffL) {
                    this.`in`.readLong()
                } else {
                    this.uncompressedSize.element
                }
            this.compressedSize.element =
                if (this.compressedSize.element == 0xffffffffL) {
                    this.`in`.readLong()
                } else {
                    this.compressedSize.element
                }
            this.localHeaderOffset.element =
                if (this.localHeaderOffset.element == 0xffffffffL) {
                    this.`in`.readLong()
                } else {
                    this.localHeaderOffset.element
                }
        }
    }
}
