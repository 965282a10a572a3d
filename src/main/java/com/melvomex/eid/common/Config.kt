package com.melvomex.eid.common

import android.content.Context
import com.melvomex.eid.model.ValidationResponse
import com.orhanobut.hawk.Hawk

/** Settings of the SDK. The eID server's base URL is the system property `eid.baseUrl`. */
object Config {
    var apiKey: String? = null
    var mSelectImageFromGallery = false

    /**
     * An unset property falls back to a local address on port 8080 instead of failing.
     */
    fun getBaseUrl(): String = System.getProperty("eid.baseUrl") ?: "http://localhost:8080/"

    /**
     * The licence check. The licence format and its issuer's key are not part of this tree,
     * so no licence can be verified: every licence is refused.
     */
    fun keyIsValid(context: Context): Boolean = false

    /** The access token the server issued, as AuthTokenInterceptor keeps it. */
    fun getToken(): String =
        Hawk.get("gss_eid_token", ValidationResponse(accessToken = "", refreshToken = "")).accessToken

    /**
     * An unset property yields an empty string rather than null.
     */
    fun getDeviceLicenseKeyIdentifier(): String = System.getProperty("eid.deviceKeyIdentifier") ?: ""

    fun getPublicFaceMapEncryptionKey(): String = System.getProperty("eid.faceMapEncryptionKey") ?: ""
}
