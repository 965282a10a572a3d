/*
 * A plain dialog: it only inflates its help layout and keeps no state or callbacks.
 */
package com.melvomex.eid.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import com.melvomex.eid.R

/**
 * Tells where the serial number is on the national card.
 */
class IndividualHelpDialogFragment : DialogFragment() {
    /**
     * The dialog's content view is the layout itself.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? = inflater.inflate(R.layout.gss_eid_dialog_individual_help, container, false)
}
