/*
 * Holds an integer label together with a free-text custom label string.
 */
package unnamed

data class AddressLabelPair(
    val label: Int,
    val customLabel: String
)
