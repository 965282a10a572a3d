/*
 * Holds an optional bitrate and an optional fallback strategy; either may be null.
 */
package unnamed

data class AndroidVideoOptions(
    val bitrate: Long?,
    val fallbackStrategy: FallbackStrategy?
) {
}
