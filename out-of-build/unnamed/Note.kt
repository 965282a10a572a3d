/*
 * Holds one text note as an immutable value with data-class equality and copying.
 */
package unnamed

data class Note(
    val note: String,
)
