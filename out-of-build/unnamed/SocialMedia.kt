/*
 * Holds a user name with a label and a custom label.
 */
package unnamed

data class SocialMedia(val userName: String, val label: String, val customLabel: String) {
}
