package unnamed

import androidx.fragment.app.FragmentActivity

/**
 * The credentials and the activity that one signing call of the zoom_id channel runs with.
 */
class EidSession(
    val license: String,
    val phone: String,
    val nationalId: String,
    val activity: FragmentActivity
)
