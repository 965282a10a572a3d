/*
 * Declares the Retrofit HTTP API of the eID backend: OTP sending and validation, address and state
 * or city lookups, signature and identity card uploads, CSR signing, timestamping, key renewal and
 * revocation, face matching and session tokens. Each method maps a relative path onto a Kotlin
 * function. Suspend methods return the parsed body, or nothing for Unit, and Retrofit throws on a
 * non-2xx status. timestampJava and newAccessToken return a Call, which can be run synchronously.
 * userShahkar, imageNationalCard and newAccessToken take their Authorization header as a
 * parameter, and AuthTokenInterceptor does not add the stored access token to those paths.
 */
package com.melvomex.eid.remote

import com.melvomex.eid.model.AddressResponse
import com.melvomex.eid.model.City
import com.melvomex.eid.model.GetSessionTokenResponse
import com.melvomex.eid.model.IdentityCardRequest
import com.melvomex.eid.model.ImageNationalCardRequest
import com.melvomex.eid.model.ImageNationalCardResponse
import com.melvomex.eid.model.IndividualAndImageRequest
import com.melvomex.eid.model.IndividualAndImageResponse
import com.melvomex.eid.model.LicenseTextResponse
import com.melvomex.eid.model.Match3d2dResponse
import com.melvomex.eid.model.NewAccessTokenResponse
import com.melvomex.eid.model.OtpResponse
import com.melvomex.eid.model.RenewResponse
import com.melvomex.eid.model.RevokeRequest
import com.melvomex.eid.model.SendOtpRequest
import com.melvomex.eid.model.SignCsrRequest
import com.melvomex.eid.model.SignCsrResponse
import com.melvomex.eid.model.SignatureRequest
import com.melvomex.eid.model.State
import com.melvomex.eid.model.ValidationRequest
import com.melvomex.eid.model.ValidationResponse
import java.util.ArrayList
import okhttp3.RequestBody
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.PATCH
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path

interface ApiService {
    /**
     * The return type is Unit, so the response body is ignored and success shows only as the call
     * returning without an exception.
     */
    @POST("send-otp")
    suspend fun sendOtp(
        @Body request: SendOtpRequest
    )

    /**
     * Retrofit substitutes postalCode into the {postal_code} segment of the path and URL-encodes
     * it.
     */
    @GET("users/{postal_code}/inquiry")
    suspend fun getAddress(
        @Path("postal_code") postalCode: String
    ): AddressResponse

    @GET("states")
    suspend fun getStates(
    ): ArrayList<State>

    @GET("states/{state_code}/cities")
    suspend fun getCities(
        @Path("state_code") stateCode: Int
    ): ArrayList<City>

    /**
     * Nothing is returned, so a caller learns only whether the status was 2xx.
     */
    @GET("keys/{trace_id}/inquiry")
    suspend fun inquiry(
        @Path("trace_id") traceId: String
    )

    @PUT("users/self/signature")
    suspend fun signature(
        @Body request: SignatureRequest
    )

    @PUT("users/self/first-page-identity-card")
    suspend fun imageIdentityCard(
        @Body request: IdentityCardRequest
    )

    @POST("users/self/csr/sign")
    suspend fun signCsr(
        @Body request: SignCsrRequest
    ): SignCsrResponse

    /**
     * Same endpoint as timestamp, but returns a Call that can be executed or enqueued outside a
     * coroutine. The raw RequestBody carries whatever content type the caller chose.
     */
    @POST("timestamp")
    fun timestampJava(
        @Body request: RequestBody
    ): Call<ResponseBody>

    @POST("timestamp")
    suspend fun timestamp(
        @Body request: RequestBody
    ): ResponseBody

    /**
     * The body is a raw RequestBody, so its media type comes from the caller rather than from a
     * converter.
     */
    @POST("users/self/keys/renew")
    suspend fun renew(
        @Body request: RequestBody
    ): RenewResponse


    @PATCH("users/self/keys/revoke")
    suspend fun revoke(
        @Body request: RevokeRequest
    )

    /**
     * The token is supplied by the caller, because AuthTokenInterceptor leaves this path without
     * the stored token.
     */
    @POST("users/self/shahkar")
    suspend fun userShahkar(
        @Body request: ValidationRequest,
        @Header("Authorization") token: String
    ): ValidationResponse

    @POST("users/self/national-card-photo")
    suspend fun imageNationalCard(
        @Body request: ImageNationalCardRequest,
        @Header("Authorization") token: String
    ): ImageNationalCardResponse

    /**
     * Shares the Match3d2dResponse type with match3d2d.
     */
    @POST("users/self/faces/match-3d-3d")
    suspend fun match3d3d(
        @Body request: RequestBody
    ): Match3d2dResponse

    @POST("users/self/faces/match-3d-2d")
    suspend fun match3d2d(
        @Body request: RequestBody
    ): Match3d2dResponse

    /**
     * Returns a Call because AuthTokenInterceptor.authenticate runs it with execute() and needs
     * the result synchronously. The caller supplies "Bearer <refreshToken>".
     */
    @GET("users/self/new-access-token")
    fun newAccessToken(
        @Header("authorization") authorization: String
    ): Call<NewAccessTokenResponse>

    @GET("users/self/faces/app-key")
    suspend fun licenseText(
    ): LicenseTextResponse

    @GET("users/self/faces/session-token")
    suspend fun getSessionToken(
    ): GetSessionTokenResponse

    @POST("users/self/inquiries/individual-and-image")
    suspend fun individualAndImage(
        @Body request: IndividualAndImageRequest
    ): IndividualAndImageResponse

    /**
     * When this call gets a 401, AuthTokenInterceptor logs the user out instead of refreshing.
     */
    @POST("validate-otp")
    suspend fun validateOtp(
        @Body request: ValidationRequest,
    ): OtpResponse
}
