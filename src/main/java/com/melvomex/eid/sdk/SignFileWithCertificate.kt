/*
 * Signs a file with a key from the Android keystore and writes a detached signature to the
 * destination file, after a certificate validity check. The result goes to the OnFileResponse on
 * the main thread. The finally block restores the caller's locale whatever the outcome.
 */
package com.melvomex.eid.sdk

import android.app.Activity
import android.content.Context
import androidx.fragment.app.FragmentActivity
import com.melvomex.eid.common.Config
import com.melvomex.eid.common.CrypTools
import com.melvomex.eid.common.pdf.CreateSignature
import java.io.File
import java.security.KeyStore
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

internal suspend fun signFileWithCertificate(
    activity: Activity,
    showRenewCertificateDialog: Boolean,
    context: Context,
    original: File,
    destination: File,
    initialLocale: Locale?,
    response: OnFileResponse,
) {
    try {
        CrypTools.checkCertificateIsValid(
            activity as FragmentActivity,
            showRenewCertificateDialog,
            "gss_eid"
        )
        // Signing runs under the US locale; the caller's locale is restored afterwards.
        setLocale(Locale.US, context)
        val ks = KeyStore.getInstance("AndroidKeyStore")
        ks.load(null)
        val signature = CreateSignature(ks, null)
        signature.setExternalSigning(false)
        // The timestamp endpoint is the configured base URL with "timestamp" appended directly,
        // with no separator inserted.
        signature.signDetached(
            original,
            destination,
            Config.getBaseUrl() + "timestamp"
        )
        // launch posts the callback without waiting for it, so the finally block can restore the
        // locale before onSuccess runs.
        GlobalScope.launch(Dispatchers.Main) { response.onSuccess() }
    } catch (e: Exception) {
        GlobalScope.launch(Dispatchers.Main) { response.onError(e) }
    } finally {
        // initialLocale must be non-null; a null value throws here, after the callback has been
        // posted.
        setLocale(initialLocale!!, context)
    }
}
