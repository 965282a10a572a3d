/*
 * Adds authorization headers to eID API requests and recovers from 401 responses. As an OkHttp
 * Interceptor, intercept puts the access token stored in Hawk under "gss_eid_token" on most
 * requests and puts Config.getToken() on the send-otp and validate-otp paths. As an Authenticator,
 * authenticate runs after a 401. It either fetches a new access token with newAccessToken and
 * returns the request with that token, or logs out and returns null. The Hawk entry is shared:
 * authenticate writes the new access token and intercept reads it on every later request. The
 * ApiService is resolved lazily, only when a refresh is needed.
 */
package com.melvomex.eid.remote

import android.content.Context
import android.util.Log
import android.widget.Toast
import com.melvomex.eid.facade.EidModule
import com.melvomex.eid.common.Config
import com.melvomex.eid.model.ValidationResponse
import com.melvomex.eid.sdk.logOut
import com.orhanobut.hawk.Hawk
import kotlin.Lazy
import okhttp3.Authenticator
import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response
import okhttp3.Route

/**
 * The constructor is private so that outside code must go through the Context-only constructor.
 */
class AuthTokenInterceptor private constructor(
    private val context: Context,
    private val apiService: Lazy<ApiService>
) : Authenticator, Interceptor {

    /**
     * Takes the lazy ApiService from EidModule.
     */
    constructor(context: Context)
            : this(context, EidModule.apiService)

    override fun authenticate(route: Route?, response: Response?): Request? {
        // Any exception, such as a null response or a 200 with no accessToken hitting a !!, lands
        // in the catch block, and null is returned.
        try {
            // A rejected OTP or token refresh cannot be retried, so the session is dropped
            if (response?.request()?.url()?.encodedPath()?.contains("validate-otp")!!) {
                Log.d("eid", "logout")
                logOut()
                Toast.makeText(context, "خطای توکن کمی بعد مجدد از ابتدا تلاش کنید", Toast.LENGTH_LONG).show()

                return null
            }
            // A 401 from the refresh endpoint itself cannot be fixed by another refresh, so the
            // session is dropped.
            if (response?.request()?.url()?.encodedPath()?.contains("users/self/new-access-token")!!) {
                Log.d("eid", "logout")
                logOut()
                Toast.makeText(context, "خطای توکن کمی بعد مجدد از ابتدا تلاش کنید", Toast.LENGTH_LONG).show()

                return null
            }
            Log.d("eid", "refresh token")
            // If nothing is stored, a ValidationResponse with empty tokens is used instead of
            // null.
            val token = Hawk.get(
                "gss_eid_token",
                ValidationResponse(
                    accessToken = "",
                    refreshToken = ""
                )
            )
            // Runs synchronously on the thread OkHttp uses for authenticate. intercept adds no
            // header to this path, so only the refresh-token header is sent.
            val result = apiService.value.newAccessToken("Bearer ${token.refreshToken}").execute()
            val raw = result.raw()
            val body = result.body()

            // Only accessToken is replaced and the stored refreshToken is kept. The returned
            // request makes OkHttp retry the failed call.
            if(raw.code() == 200) {
                token.accessToken = body?.accessToken!!
                Hawk.put("gss_eid_token", token)
                // Any Authorization header is removed before the new one is added, so the retried
                // request carries a single token.
                return response?.request()?.newBuilder()
                    ?.removeHeader("Authorization")
                    ?.addHeader("authorization", "Bearer ${body?.accessToken}")
                    ?.build()
            }
            // A 401 here only logs and then falls through to return null. Any other status returns
            // the original request unchanged, so OkHttp retries it as-is.
            if(raw.code() == 401) {
                Log.d("eid", "logout")
            } else {
                return response?.request()
            }

        } catch (e: Exception) {
            e.printStackTrace()
        }
        return null
    }

    override fun intercept(chain: Interceptor.Chain): Response {
        var request = chain.request()

        // These endpoints carry their own token and do not get the stored access token
        if (request?.url()?.encodedPath()?.contains("validate-otp") == true ||
            request?.url()?.encodedPath()?.contains("users/self/new-access-token") == true ||
            request?.url()?.encodedPath()?.contains("send-otp") == true ||
            request?.url()?.encodedPath()?.contains("users/self/shahkar") == true ||
            request?.url()?.encodedPath()?.contains("users/self/national-card-photo") == true
        ) {}
        else {
            // addHeader appends rather than replaces. Hawk is read on every request, so a token
            // refreshed by authenticate applies to the next call.
            request = request?.newBuilder()
                ?.addHeader("Content-Type", "application/json")
                ?.addHeader("Authorization", " Bearer " + Hawk.get(
                    "gss_eid_token",
                    ValidationResponse(
                        accessToken = "",
                        refreshToken = ""
                    )
                ).accessToken)
                ?.addHeader("Accept", "application/json")
                ?.addHeader("App-Version", "9.2.0")
                ?.build()
        }

        // validate-otp was skipped above, so this block gives it its only header set, built from
        // Config.getToken().
        if (request?.url()?.encodedPath()?.contains("validate-otp") == true) {
            request = request?.newBuilder()
                ?.addHeader("Content-Type", "application/json")
                ?.addHeader("Authorization", " Bearer ${Config.getToken()}")
                ?.addHeader("Accept", "application/json")
                ?.addHeader("App-Version", "9.2.0")
                ?.build()
        }else{
            // send-otp gets the same Config-based headers as validate-otp.
            if (request?.url()?.encodedPath()?.contains("send-otp") == true) {
                request = request?.newBuilder()
                    ?.addHeader("Content-Type", "application/json")
                    ?.addHeader("Authorization", " Bearer ${Config.getToken()}")
                    ?.addHeader("Accept", "application/json")
                    ?.addHeader("App-Version", "9.2.0")
                    ?.build()
            }
        }

        return chain.proceed(request)
    }
}
