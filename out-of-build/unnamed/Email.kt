package unnamed

/** Represents an email address and its label */
data class Email(
  val address: String,
  val label: String,
  val customLabel: String,
  val isPrimary: Boolean,
)
