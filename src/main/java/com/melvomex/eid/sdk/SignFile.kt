/*
 * Signs a file with a detached signature made from a key in the Android Keystore, timestamped
 * through the configured base URL and carrying a stored signature image at the given position. A
 * certificate check comes first, and the locale is switched for the signing and restored
 * afterwards. Results reach the caller through OnFileResponse on the main thread.
 */
package com.melvomex.eid.sdk

import android.app.Activity
import android.content.Context
import androidx.fragment.app.FragmentActivity
import com.melvomex.eid.common.Config
import com.melvomex.eid.common.CrypTools
import com.melvomex.eid.common.pdf.CreateSignature
import com.melvomex.eid.model.SignaturePosition
import java.io.File
import java.security.KeyStore
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

internal suspend fun signFile(activity: Activity, showRenewCertificateDialog: Boolean, context: Context, inputFile: File, outputFile: File, position: SignaturePosition, response: OnFileResponse, initialLocale: Locale) {
    try {
        // If the activity is not a FragmentActivity, this cast fails inside the try and reaches
        // onError.
        CrypTools.checkCertificateIsValid(activity as FragmentActivity, showRenewCertificateDialog, "gss_eid")
        // Signing runs under the US locale; the caller's locale is restored afterwards
        setLocale(Locale.US, context)
        val keyStore: KeyStore = KeyStore.getInstance("AndroidKeyStore")
        // The AndroidKeyStore must be loaded, with null parameters, before its entries can be
        // read.
        keyStore.load(null)
        val signature = CreateSignature(keyStore, null)
        signature.setExternalSigning(false)
        signature.signDetached(inputFile, outputFile, Config.getBaseUrl() + "timestamp", File(context.filesDir, "gss_eid_signature.png"), position)
        GlobalScope.launch(Dispatchers.Main){ response.onSuccess() }
    } catch (e: Exception) { GlobalScope.launch(Dispatchers.Main){ response.onError(e) } }
    finally { GlobalScope.launch(Dispatchers.Main){ setLocale(initialLocale, context) } }
}
