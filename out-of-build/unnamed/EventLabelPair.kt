/*
 * Pairs an integer label with a custom label string.
 */
package unnamed

data class EventLabelPair(val label: Int, val customLabel: String)
