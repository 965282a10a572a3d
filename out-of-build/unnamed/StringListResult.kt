/*
 * Pairs an optional JSON-encoded string with its ValueType tag.
 */
package unnamed

data class StringListResult(val jsonEncodedValue: String?, val type: ValueType)
