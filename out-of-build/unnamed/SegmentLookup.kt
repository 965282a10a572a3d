package unnamed

object SegmentLookup {
  /**
   * Returns the index of the segment of [data] that holds the byte at [offset],
   * found by a binary search over the segment end offsets.
   */
  fun findSegment(data: SegmentedByteString, offset: Int): Int {
    // The offset is moved up by one so that a segment whose end offset equals it is not chosen.
    var s = offset
    val segments = data.directory

    s++
    var left = 0
    var right = data.segments.size - 1
    while (true) {
      if (left > right) {
        s = -left - 1
        break
      }

      val mid = (left + right) ushr 1
      val midVal = segments[mid]
      when {
        midVal < s -> left = mid + 1
        midVal > s -> right = mid - 1
        else -> {
          s = mid
          break
        }
      }
    }
    // A miss gives -(insertion point)-1; inverting it yields the insertion point, the first
    // segment whose end lies past the offset.
    return if (s >= 0) s else s.inv()
  }
}
