/*
 * Signs a text as CMS with the "gss_eid" key, after the same certificate check used for file
 * signing, and reports to an optional OnResponse. Each locale change and callback runs inside
 * withContext on the main thread and is awaited before the function continues.
 */
package com.melvomex.eid.sdk

import android.app.Activity
import android.content.Context
import androidx.fragment.app.FragmentActivity
import com.melvomex.eid.common.CrypTools
import com.melvomex.eid.common.Pki
import com.melvomex.eid.model.User
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun signTextWithCertificate(
    activity: Activity,
    showRenewCertificateDialog: Boolean,
    context: Context,
    text: String?,
    response: OnResponse?,
    initialLocale: Locale?,
) {
    try {
        // If activity is not a FragmentActivity, the cast throws and the exception is reported
        // through onError.
        CrypTools.checkCertificateIsValid(
            activity as FragmentActivity,
            showRenewCertificateDialog,
            "gss_eid"
        )
        withContext(Dispatchers.Main) {
            // Signing runs under the US locale; the caller's locale is restored afterwards.
            setLocale(Locale.US, context)
            User().load()
            // A null text throws at !! and goes to onError; with a null response, nothing is
            // reported.
            val signedData = Pki.signCms("gss_eid", text!!)
            response?.onSignedText(signedData)
        }
    } catch (e: Exception) {
        withContext(Dispatchers.Main) {
            response?.onError(e)
        }
    } finally {
        withContext(Dispatchers.Main) {
            setLocale(initialLocale!!, context)
        }
    }
}
