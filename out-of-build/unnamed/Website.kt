/*
 * Plain value holder for a link with two labels; equality, hashing and the text form all cover all
 * three fields.
 */
package unnamed

class Website(
    val url: String,
    val label: String,
    val customLabel: String
) {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is Website) return false
        if (url != other.url) return false
        if (label != other.label) return false
        if (customLabel != other.customLabel) return false
        return true
    }

    /**
     * Combines the field hashes with the multiplier 31 in the order url, label, customLabel, so it
     * agrees with equals.
     */
    override fun hashCode(): Int {
        var result: Int = url.hashCode()
        result = result * 31 + label.hashCode()
        result = result * 31 + customLabel.hashCode()
        return result
    }

    override fun toString(): String {
        return ("Website(url=" + url + ", label=" + label + ", customLabel=" + customLabel + ")")
    }

}
