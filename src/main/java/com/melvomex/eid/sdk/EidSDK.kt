@file:JvmName("EidSDK")

package com.melvomex.eid.sdk

import android.app.Activity
import android.app.KeyguardManager
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.content.res.Resources
import androidx.annotation.Keep
import androidx.annotation.RequiresApi
import androidx.annotation.StyleRes
import androidx.fragment.app.FragmentActivity
import com.melvomex.eid.R
import com.melvomex.eid.common.CrypTools
import com.melvomex.eid.common.eidSign
import com.melvomex.eid.facade.EidModule
import com.melvomex.eid.model.Config
import com.melvomex.eid.model.RevokeRequest
import com.melvomex.eid.model.SignaturePosition
import com.melvomex.eid.model.User
import com.melvomex.eid.model.UserState
import com.melvomex.eid.model.ValidationResponse
import com.melvomex.eid.ui.MainEidActivity
import com.orhanobut.hawk.Hawk
import java.io.File
import java.io.IOException
import java.security.KeyStore
import java.security.KeyStoreException
import java.security.NoSuchAlgorithmException
import java.security.cert.Certificate
import java.security.cert.CertificateException
import java.security.cert.CertificateExpiredException
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import com.tom_roush.pdfbox.android.PDFBoxResourceLoader

// Public entry points of the eid service.

@Keep
const val SHAHKAR_LEVEL: Int = 1

@Keep
const val ELIGIBILITY_LEVEL: Int = 2

@Keep
const val IDENTITY_CARD_LEVEL: Int = 3

@Keep
const val ZOOMID_LEVEL: Int = 4

@Keep
const val CA_LEVEL: Int = 5


/**
 * This method lets you enroll user
 *
 * @param activity caller activity
 * @param requestCode code that will get back at onActivityResult
 * @param enrollLevel level that you want for enrollment
 * @param onError optional error handler handed to the eid module
 */
@JvmOverloads @Keep
fun eidEnroll(
    activity: Activity,
    requestCode: Int,
    enrollLevel: Int = CA_LEVEL,
    autoAddress: Boolean = false,
    vocalGuidance: Boolean = false,
    forceAllLevel: Boolean = false,
    selectImageFromGallery: Boolean = false,
    @StyleRes theme: Int? = R.style.gss_eid_theme,
    onError: ((Exception) -> Unit)? = null
) {
    EidModule.ensureInitialized()
    com.melvomex.eid.common.Config.mSelectImageFromGallery = selectImageFromGallery

    val context = EidModule.context!!
    val user =User().also { it.load() }
    // A Registered user is rejected at any level; otherwise a stored levelEnroll at or above the
    // requested level is rejected, so enrollment only moves to a higher level.
    if(user.state == UserState.Registered)
         throw IOException("User already registered ${user.levelEnroll} -> $enrollLevel")

    else if(user.levelEnroll!= null && user.levelEnroll!! >= enrollLevel){
        throw IOException("User already registered ${user.levelEnroll} -> $enrollLevel")

    }

    (context.getSystemService(Context.KEYGUARD_SERVICE) as KeyguardManager).run {
        if (!isKeyguardSecure) {
            throw SecurityException("Device must have pin or pattern")
        }
    }

    // Replaces any handler from an earlier call; passing null clears it.
    EidModule.errorHandler = onError

    val intent = Intent(context, MainEidActivity::class.java).also {
        // Without a configured phone number the screen opens in phone editing mode first.
        if (EidModule.config?.phoneNumber == null) {
            it.putExtra("action", "editPhoneNumber")
        }
        it.putExtra("theme", theme)
        it.putExtra("phoneNumber", EidModule.config?.phoneNumber)
        it.putExtra("nationalId", EidModule.config?.nationalId)
        it.putExtra("enrollLevel", enrollLevel)
        it.putExtra("autoAddress", autoAddress)
        it.putExtra("vocalGuidance", vocalGuidance)
        it.putExtra("userInfo", EidModule.config?.userInfo)
        it.putExtra("forceAllLevel", forceAllLevel)
    }
    activity.startActivityForResult(intent, requestCode)

}


/**
 * This method lets you enroll user
 *
 * @param activity caller activity
 * @param requestCode code that will get back at onActivityResult
 * @param refreshToken user refresh token
 * @param accessToken user access token
 */
@Keep
fun eidEnrollWithoutIdentify(
    activity: Activity,
    requestCode: Int,
    refreshToken: String,
    accessToken: String,
    @StyleRes theme: Int? = R.style.gss_eid_theme
) {
    EidModule.ensureInitialized()
    val context = EidModule.context!!

    val config = EidModule.config
    User().also {
        it.load()
        // Overwrites the stored phone number with the configured one, including null when none is
        // configured.
        it.phoneNumber = config?.phoneNumber
        it.save()
    }

    (context.getSystemService(Context.KEYGUARD_SERVICE) as KeyguardManager).run {
        if (!isKeyguardSecure) {
            throw SecurityException("Device must have pin or pattern")
        }
    }


    // Tokens are stored under this key before the activity starts, so the enrollment flow can read
    // them instead of running identification.
    Hawk.put(
        "gss_eid_token",
        ValidationResponse(accessToken, refreshToken)
    )
    val intent = Intent(context, MainEidActivity::class.java).also {
        it.putExtra("enroll_without_identify", true)
        it.putExtra("theme", theme)
        it.putExtra("userInfo", config?.userInfo)
    }
    activity.startActivityForResult(intent, requestCode)

}


/**
 * This method lets you authenticate user by face recognition
 *
 * @param activity caller activity
 * @param requestCode code that will get back at onActivityResult
 */
@Keep
@Throws(IOException::class)
fun faceAuthenticate(
    activity: Activity,
    requestCode: Int,
    vocalGuidance: Boolean = false,
    @StyleRes theme: Int? = R.style.gss_eid_theme
) {
    EidModule.ensureInitialized()

    val context = EidModule.context!!

    val user = User().also { it.load() }
    // A null levelEnroll passes this check; only a stored level below ZOOMID_LEVEL (4) is
    // rejected, so levels 4 and 5 may authenticate.
    if(user.levelEnroll != null && user.levelEnroll!! < ZOOMID_LEVEL)
        throw IOException("User must be register")
    (context.getSystemService(Context.KEYGUARD_SERVICE) as KeyguardManager).run {
        if (!isKeyguardSecure) {
            throw SecurityException("Device must have pin or pattern")
        }
    }

    val intent = Intent(context, MainEidActivity::class.java).also {
        if (EidModule.config?.phoneNumber == null) {
            it.putExtra("action", "editPhoneNumber")
        }
        it.putExtra("theme", theme)
        it.putExtra("faceAuthenticate", true)
        it.putExtra("vocalGuidance", vocalGuidance)
    }
    activity.startActivityForResult(intent, requestCode)

}

/**
 * This method lets you sign text by api
 *
 * @param text for sign
 * @param activity caller activity
 * @param callback get back signature or error
 */
@JvmOverloads @Keep
fun cmsEidSignText(
    text: String,
    activity: Activity,
    vocalGuidance: Boolean = true,
    callback: OnResponse
) {
    EidModule.ensureInitialized()
    val context = (EidModule.context)!!

    val config = EidModule.config!!

    (context.getSystemService(Context.KEYGUARD_SERVICE) as KeyguardManager).run {
        if (!isKeyguardSecure) {
            throw SecurityException("Device must have pin or pattern")
        }
    }

    (activity as FragmentActivity).eidSign (config.license) {
        // A non-null value is the license or signing check error and is passed to the caller;
        // signing runs only when it is null.
        if (it != null) {
            callback.onError(it)
        } else {
            // The locale is read on the caller's thread before switching to the IO dispatcher, so
            // the job uses the locale current at call time.
            val lang = Locale.getDefault()
            GlobalScope.launch(Dispatchers.IO) {
                signTextWithCertificate(activity, vocalGuidance, context, text, callback, lang)
            }
        }
    }
}




/**
 * This method lets you sign text by api
 *
 * @param text for sign
 * @param activity caller activity
 * @param callback get back signature or error
 */
@JvmOverloads @Keep
@Deprecated(
    "",
    ReplaceWith("cmsEidSignText(text , phoneNumber ,context ,license ,callback )")
)
fun eidSignText(
    text: String,
    activity: Activity,
    vocalGuidance: Boolean = true,
    callback: OnResponse
) {
    EidModule.ensureInitialized()
    val context = (EidModule.context)!!

    val config = EidModule.config!!

    (context.getSystemService(Context.KEYGUARD_SERVICE) as KeyguardManager).run {
        if (!isKeyguardSecure) {
            throw SecurityException("Device must have pin or pattern")
        }
    }
    (activity as FragmentActivity).eidSign (config.license) {
        if (it != null) {
            callback.onError(it)
        } else {
            // Unlike the other signing calls, this job starts on the main dispatcher and receives
            // no locale.
            GlobalScope.launch(Dispatchers.Main) {
                signText(activity, vocalGuidance, text, callback)
            }
        }
    }
}


/**
 * This method lets you sign pdf by api
 *
 * @param inFile path pdf file
 * @param outFile path signed pdf file
 * @param activity caller activity
 * @param callback get back signature or error
 */
@JvmOverloads
@Keep
fun eidSignPdf(
    inFile: File,
    outFile: File,
    activity: Activity,
    vocalGuidance: Boolean = true,
    callback: OnFileResponse
) {
    EidModule.ensureInitialized()
    val context = (EidModule.context)!!

    val config = EidModule.config!!

    // The asset manager is set before signing so the PDF job can load its bundled assets.
    PDFBoxResourceLoader.init(context.applicationContext)
    (activity as FragmentActivity).eidSign (config.license) {
        if (it != null) {
            callback.onError(it)
        } else {
            val lang = Locale.getDefault()
            GlobalScope.launch(Dispatchers.IO) {
                signFileWithCertificate(activity, vocalGuidance, context, inFile, outFile, lang, callback)
            }
        }
    }
}


/**
 * This method lets you sign pdf by api
 *
 * @param inFile path pdf file
 * @param outFile path signed pdf file
 * @param signaturePosition type of position in pdf
 * @param activity caller activity
 * @param callback get back signature or error
 */
@JvmOverloads
@Keep
fun eidSignWithVisualPdf(
    inFile: File,
    outFile: File,
    signaturePosition: SignaturePosition,
    activity: Activity,
    vocalGuidance: Boolean = true,
    callback: OnFileResponse
) {

    EidModule.ensureInitialized()
    val context = (EidModule.context)!!

    val config = EidModule.config!!
    PDFBoxResourceLoader.init(context.applicationContext)
    (activity as FragmentActivity).eidSign(config.license) {
        if (it != null) {
            callback.onError(it)
        } else {
            val lang = Locale.getDefault()
            GlobalScope.launch(Dispatchers.IO) {
                signFile(
                    activity,
                    vocalGuidance,
                    context,
                    inFile,
                    outFile,
                    signaturePosition,
                    callback,
                    lang
                )
            }
        }
    }

}


/**
 * This method init eid sdk and get user config
 *
 * @param context application context that must contain config for this application
 * @param config of sdk , see [Config]
 */
@Keep
fun init (
    context: Context,
    config: Config
) {
    // Config is stored before the license check, so a failed check still leaves this config in
    // place while context stays unset.
    EidModule.config = config
    // Throws NullPointerException when the config has no license.
    com.melvomex.eid.common.Config.apiKey = EidModule.config?.license!!
    if (!com.melvomex.eid.common.Config.keyIsValid(context)) throw SecurityException("license is not correct")
    // Hawk must be initialized before any User load or Hawk.put, which the other entry points rely
    // on after ensureInitialized.
    Hawk.init(context).build()
    // Only the application context is kept, so the caller activity is not retained by the module.
    EidModule.context = context.applicationContext
}


/**
 * This method will help you to renew certificate
 *
 * @param activity caller activity
 * @param requestCode code that will get back at onActivityResult
 */
@Keep
@Throws(IOException::class)
fun renewCertificate (
    activity: Activity,
    requestCode: Int,
    @StyleRes theme: Int? = R.style.gss_eid_theme
) {


    EidModule.ensureInitialized()
    // The loaded user is not used for the check; isEnroll loads its own User and throws
    // IOException when the state is not Registered.
    User().also { user->
        user.load()
        if (!isEnroll())
            throw IOException("User must be register")
    }



    val intent = Intent(activity, MainEidActivity::class.java).also {
        it.putExtra("theme", theme)
        it.putExtra("cert_renew", true)
    }

    activity.startActivityForResult(intent, requestCode)


}



/**
 * Sets the default locale and applies it to the resources of the given context
 *
 * @param locale locale to apply
 * @param context context whose resources are updated
 */
internal fun setLocale(locale: Locale, context: Context) {
    try {
        Locale.setDefault(locale)
        // Changes both the process default locale and this context's resources; errors are printed
        // and ignored, so the caller cannot tell the locale was not applied.
        val resources: Resources = context.getResources()
        val config: Configuration = resources.getConfiguration()
        config.locale = locale
        resources.updateConfiguration(config, resources.getDisplayMetrics())
    } catch (e: Exception) {
        e.printStackTrace()
    }
}


/**
 * This method loads the stored user
 *
 * @return the current user
 */
@Keep
fun getUser() : User{
    EidModule.ensureInitialized()
    return User().also { user->
        user.load()
    }
}


/**
 * This method get current user state
 *
 * @return true if user is eid registered
 */
@Keep
fun isEnroll(): Boolean {
    EidModule.ensureInitialized()
    User().also { user->
        user.load()
            // Returns from the enclosing function out of the also block, so only the freshly
            // loaded state decides the result; nothing is cached between calls.
            return user.state == UserState.Registered
    }
}
/**
 * This method clear keystore and revoke current user
 */
@Keep
@Throws(IOException::class, KeyStoreException::class,
    NoSuchAlgorithmException::class, CertificateException::class)
fun logOut() {
    EidModule.ensureInitialized()
    val config = EidModule.config!!

    User().also { user->
        user.load()
        // Revocation is sent only when both a license and a traceId exist; it runs in the
        // background and its failures are swallowed, so logout never waits on or fails from the
        // network.
        if ((config.license != null) && user.traceId != null) {

            GlobalScope.launch {
                // revocation errors are ignored
                try {
                    EidModule.apiService.value.revoke(
                        RevokeRequest(user.traceId)
                    )
                } catch (e: Exception) {
                }
            }
        }
        // Local state is cleared right away, before the revoke request completes, so traceId has
        // already been captured into the request by the time the user record is wiped.
        user.clear()
        // Loading with null opens the platform key store; deleting "gss_eid" removes the key that
        // getCertificate and isCertificateValid look up under the same alias.
        KeyStore.getInstance("AndroidKeyStore").apply {
            load(null)
            deleteEntry("gss_eid")
        }
    }
}


/**
 * This method return user certificate
 *
 * @return the certificate stored in the key store, or null
 */
@Keep
@Throws(IOException::class, KeyStoreException::class,
    NoSuchAlgorithmException::class, CertificateException::class)
fun getCertificate(): Certificate? {
    return CrypTools.getCertificate( "gss_eid")
}

/**
 * Reports true when valid, false with the exception when the certificate has expired, and null
 * with the exception for any other failure, including an uninitialized module.
 */
fun isCertificateValid(context: Activity, result: (Boolean?, Throwable?) -> Unit){
    GlobalScope.launch(Dispatchers.Main) {
        try {
            EidModule.ensureInitialized()
            CrypTools.checkCertificateIsValid(
                context as FragmentActivity,
                false,
                "gss_eid"
            )
            result(true,null)

        } catch (e: Exception) {
            // Only CertificateExpiredException maps to false; callers can tell expiry apart from
            // other errors.
            if(e is CertificateExpiredException){
                result(false,e)
            }else result(null, e)

        }
    }
}


/**
 * Results and errors are delivered on the main thread; the crypto call itself also runs there.
 */
@RequiresApi(23)
fun encryptCBC(plainText: String, result: (String?, Throwable?) -> Unit) {
    GlobalScope.launch(Dispatchers.Main) {
        try {
            result(CrypTools.encryptCBC(plainText),null)
        } catch (e: Exception) {
            result(null, e)
        }
    }
}

@RequiresApi(23)
fun encryptCBC(plainFile: File, cipheredFile: File, callback: OnFileResponse){
    GlobalScope.launch(Dispatchers.Main) {
        try {
            CrypTools.encryptCBC(plainFile,cipheredFile)
            callback.onSuccess()
        } catch (e: Exception) {
            callback.onError(e)
        }
    }
}


/**
 * Success is not reported; only a failure invokes onError.
 */
@RequiresApi(23)
fun setEncKey(encKey: ByteArray, onError: (Throwable) -> Unit) {
    GlobalScope.launch(Dispatchers.Main) {
        try {
            CrypTools.setEncryptionKey(encKey)
        } catch (e: Exception) {
            onError(e)
        }
    }
}

@RequiresApi(23)
fun decryptCBC(cipherText: String, result: (String?, Throwable?) -> Unit) {
    GlobalScope.launch(Dispatchers.Main) {
        try {
            result(CrypTools.decryptCBC(cipherText),null)
        } catch (e: Exception) {
            result(null, e)
        }
    }
}

@RequiresApi(23)
fun decryptCBC(plainFile: File, cipheredFile: File, callback: OnFileResponse){
    GlobalScope.launch(Dispatchers.Main) {
        try {
            CrypTools.decryptCBC(plainFile,cipheredFile)
            callback.onSuccess()
        } catch (e: Exception) {
            callback.onError(e)
        }
    }
}

@Keep
@JvmOverloads
@Throws
fun biometricExtraction(activity: Activity, requestCode: Int , vocalGuidance: Boolean=false) {


    EidModule.ensureInitialized()
    val intent = Intent(activity, MainEidActivity::class.java).also {
        it.putExtra("biometricExtraction" , true)
        it.putExtra("vocalGuidance", vocalGuidance)
    }
    activity.startActivityForResult(intent, requestCode)

}
