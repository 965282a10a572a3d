/*
 * Signs text with the gss_eid key after a certificate check and returns the signature joined to
 * the user's trace ID by a colon.
 */
package com.melvomex.eid.sdk

import android.app.Activity
import androidx.fragment.app.FragmentActivity
import com.melvomex.eid.common.CrypTools
import com.melvomex.eid.common.Pki
import com.melvomex.eid.model.User

internal suspend fun signText(activity : Activity, showRenewCertificateDialog: Boolean, text: String?, response: OnResponse?) {
    try {
        CrypTools.checkCertificateIsValid(activity as FragmentActivity, showRenewCertificateDialog, "gss_eid")
        val user = User()
        user.load()
        // Null text throws here and is reported through onError; with a null response, both
        // results and failures are dropped.
        val sign = Pki.sign("gss_eid", text!!)
        response?.onSignedText("$sign:${user.traceId}")
    } catch (e: Exception) {
        response?.onError(e)
    }
}
