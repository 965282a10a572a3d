/*
 * Holds video recording settings: whether audio is enabled, plus optional quality and optional
 * Android and iOS options, with equality, hashing and text output over all four.
 */
package unnamed

class VideoOptions(
    enableAudio: Boolean,
    quality: VideoQuality?,
    android: AndroidVideoOptions?,
    ios: IosOptions?,
) {

    val enableAudio: Boolean = enableAudio
    val quality: VideoQuality? = quality
    val android: AndroidVideoOptions? = android
    val ios: IosOptions? = ios

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is VideoOptions) return false
        // Nested options are compared with their own equals, and two nulls count as equal.
        return if (enableAudio != other.enableAudio) false else if (quality != other.quality) false else if (android != other.android) false else ios == other.ios
    }

    override fun hashCode(): Int {
        var i: Int = enableAudio.hashCode()
        // A null field hashes as 0. For example, with quality, android and ios all null, the
        // result is 29791 times enableAudio.hashCode(), since 31 × 31 × 31 = 29791.
        var i2: Int = quality?.hashCode() ?: 0
        i = ((i * 31) + i2) * 31
        i2 = android?.hashCode() ?: 0
        i = ((i2 + i) * 31)
        i2 = ios?.hashCode() ?: 0
        return i + i2
    }

    override fun toString(): String {
        // A null option prints as "null" in the text.
        val sb: StringBuilder = StringBuilder("VideoOptions(enableAudio=")
        sb.append(enableAudio)
        sb.append(", quality=")
        sb.append(quality)
        sb.append(", android=")
        sb.append(android)
        sb.append(", ios=")
        sb.append(ios)
        sb.append(")")
        return sb.toString()
    }

}
