/*
 * Holds a path as raw bytes and answers path questions by scanning those bytes for '/' and '\\',
 * so one code path serves both slash styles and drive letters such as "c:". Segments, name and
 * parent are recomputed on each call, while root length and resolution come from PathSupport.
 * Equality, hashing and ordering all use the bytes, so paths that differ only in separator style
 * are distinct.
 */
package unnamed

import java.io.File
import java.nio.file.Path
import java.nio.file.Paths

class FilePath(val bytes: ByteString): Comparable<FilePath> {

  fun segments(): ArrayList<ByteString> {
    val result = ArrayList<ByteString>()
    var pos: Int
    var segmentStart: Int
    var segmentLimit: Int
    // A rootLength of -1 means there is no root, so scanning starts at 0, and a backslash right
    // after a root is skipped. Each separator ends a segment, so "a//b" yields "a", "", "b", while
    // "a/" yields only "a".
    segmentStart = PathSupport.rootLength(this)
    if (segmentStart == -1) {
      segmentStart = 0
    } else if (segmentStart < bytes.size() && bytes.getByte(segmentStart) == '\\'.code.toByte()) {
      segmentStart++
    }
    pos = segmentStart
    val limit = bytes.size()
    while (pos < limit) {
      if (bytes.getByte(pos) == '/'.code.toByte() || bytes.getByte(pos) == '\\'.code.toByte()) {
        segmentLimit = pos
        result.add(bytes.substring(segmentStart, segmentLimit))
        segmentStart = pos + 1
      }
      pos++
    }
    if (segmentStart < bytes.size()) {
      result.add(bytes.substring(segmentStart, bytes.size()))
    }
    return result
  }

  val name: String
    get() {
      var slash = PathSupport.SLASH
      // Takes the text after the last '/', or after the last '\\' when there is no '/':
      // "dir/file.txt" gives "file.txt", and a bare "c:" gives an empty name.
      var result = ByteString.lastIndexOf(bytes, slash)
      if (result == -1) {
        slash = PathSupport.BACKSLASH
        result = ByteString.lastIndexOf(bytes, slash)
      }
      return when {
        result != -1 -> {
          bytes.substring(result + 1)
        }
        driveLetter != null && bytes.size() == 2 -> {
          ByteString.EMPTY
        }
        else -> {
          bytes
        }
      }.utf8()
    }

  fun parent(): FilePath? {
    if (bytes == PathSupport.DOT) return null
    val slash = PathSupport.SLASH
    val backslash = PathSupport.BACKSLASH
    if (bytes == slash) return null
    if (bytes == backslash) return null

    val suffix = PathSupport.DOT_DOT
    bytes.run {
      // Matches paths whose last segment is "..": either the whole path is "..", or the byte
      // before the two dots is a separator, as in "a/..". A path like "a.." still gets a parent.
      if (rangeEquals(size() - suffix.data.size, suffix, suffix.data.size)
        && (size() == 2 || rangeEquals(size() - 3, slash, 1) || rangeEquals(size() - 3, backslash, 1))) {
        // A path ending in a ".." segment has no parent.
        return null
      }
    }
    // Uses '\\' only when the path contains no '/' at all.
    var lastSlashIndex = ByteString.lastIndexOf(bytes, slash)
    if (lastSlashIndex == -1) {
      lastSlashIndex = ByteString.lastIndexOf(bytes, backslash)
    }
    return when {
      // After a drive letter, index 2 is the root separator, so "c:\foo" gives "c:\".
      lastSlashIndex == 2 && driveLetter != null -> {
        if (bytes.size() == 3) {
          null // "c:\".parent() --> null.
        } else {
          FilePath(bytes.substring(0, 3))
        }
      }
      lastSlashIndex == 1 && bytes.rangeEquals(0, backslash, backslash.size()) -> {
        null // "\foo".parent() --> null.
      }
      lastSlashIndex == -1 -> {
        when {
          driveLetter != null -> {
            if (bytes.size() == 2) {
              null // "c:".parent() --> null.
            } else {
              FilePath(
                bytes.substring(0, 2)
              )
            }
          }
          // "foo".parent() --> '.'.
          else -> {
            FilePath(PathSupport.DOT)
          }
        }
      }
      lastSlashIndex == 0 -> {
        FilePath(
          bytes.substring(0, 1)
        ) // "/foo".parent() --> "/".
      }
      else -> {
        // The general case drops the last separator and everything after it: "a/b/c" gives "a/b".
        FilePath(bytes.substring(0, lastSlashIndex))
      }
    }
  }

  override fun compareTo(other: FilePath): Int {
    return bytes.compareTo(other.bytes)
  }

  fun resolve(child: String): FilePath {
    return PathSupport.commonResolve(this, PathSupport.toPath(
      Buffer().apply { writeUtf8(child) },
      false
    ), false)
  }

  override fun toString(): String {
    return bytes.utf8()
  }

  val driveLetter: Char?
    get() {
      val slash = PathSupport.SLASH
      // Any '/' rules out a drive letter, so "C:\x" yields 'C' while "C:/x" yields null; otherwise
      // index 1 must be ':' and index 0 an ASCII letter.
      if (ByteString.indexOf(bytes, slash) != -1 ||
        bytes.size() < 2 ||
        bytes.getByte(1) != ':'.code.toByte()
      ) {
        return null
      }

      val c = bytes.getByte(0).toChar()
      if (c !in 'a'..'z' && c !in 'A'..'Z') {
        return null
      }

      return c
    }
  fun toFile(): File = File(toString())

  fun toNioPath(): Path = Paths.get(toString())

  companion object {
    val separator: String
      get() = File.separator
  }

  override fun equals(other: Any?): Boolean {
    return other is FilePath && other.bytes == bytes
  }

  override fun hashCode(): Int = bytes.hashCode()
}
