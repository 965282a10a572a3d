/*
 * Drives the steps of an identity and certificate enrollment flow: sending and checking an OTP, an
 * identity lookup, card and signature image uploads, address and state/city lists, a face scan,
 * and registering or renewing a certificate whose key lives in AndroidKeyStore. Each public entry
 * point launches a small private helper class on viewModelScope with the Main dispatcher. That
 * helper calls the shared apiService and reports through a LiveData of Resource states (Loading,
 * Success, Error) that screens observe. The helpers share the view model's fields: the bearer
 * token set by validation or setToken feeds the identity and card calls, and keyAlias is used by
 * both registration and renewal. Caught exceptions become Error states, most with a message from
 * parseError.
 */
package com.melvomex.eid.ui

import android.content.Context
import android.graphics.Bitmap
import android.util.Log
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.jalvolia.sdk.JalvoLiaFaceScanProcessor
import com.jalvolia.sdk.JalvoLiaSDK
import com.jalvolia.sdk.JalvoLiaSessionActivity
import com.jalvolia.sdk.JalvoLiaSessionStatus
import com.google.gson.Gson
import com.melvomex.eid.facade.EidModule
import com.melvomex.eid.common.Config
import com.melvomex.eid.common.CrypTools
import com.melvomex.eid.common.Pki
import com.melvomex.eid.common.ProgressRequestBody
import com.melvomex.eid.common.Resource
import com.melvomex.eid.common.convertImageToBase64
import com.melvomex.eid.common.parseError
import com.melvomex.eid.model.AddressResponse
import com.melvomex.eid.model.City
import com.melvomex.eid.model.GetSessionTokenResponse
import com.melvomex.eid.model.IdentityCardRequest
import com.melvomex.eid.model.ImageNationalCardRequest
import com.melvomex.eid.model.ImageNationalCardResponse
import com.melvomex.eid.model.IndividualAndImageRequest
import com.melvomex.eid.model.IndividualAndImageResponse
import com.melvomex.eid.model.LicenseTextResponse
import com.melvomex.eid.model.Match3d2dRequest
import com.melvomex.eid.model.OtpResponse
import com.melvomex.eid.model.RenewRequest
import com.melvomex.eid.model.SendOtpRequest
import com.melvomex.eid.model.SignCsrRequest
import com.melvomex.eid.model.SignCsrResponse
import com.melvomex.eid.model.SignatureRequest
import com.melvomex.eid.model.State
import com.melvomex.eid.model.User
import com.melvomex.eid.model.UserInfo
import com.melvomex.eid.model.UserState
import com.melvomex.eid.model.ValidationRequest
import com.melvomex.eid.model.ValidationResponse
import com.orhanobut.hawk.Hawk
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import okhttp3.MediaType
import okhttp3.RequestBody
import java.security.KeyStore
import java.util.Calendar
import java.util.Locale

internal class FaceAuthViewModel : ViewModel() {

    /**
     * Alias under which the key pair and the issued certificate are kept in AndroidKeyStore.
     * SignCsrCoroutine and the cert_renew branch both read it, so changing it before a renewal
     * makes the renewal generate a new key instead of reusing the registered one.
     */
    internal var keyAlias = "cert"
    // When true, the face scan data is returned without being sent to the server
    internal var returnScanDataOnly: Boolean? = null
    internal var enrollLevel: Int? = null
    /**
     * Session token response for the current face scan. It is lateinit, written by
     * FaceScanCoroutine just before the session launches and read only after that write.
     */
    private lateinit var session: GetSessionTokenResponse
    /**
     * Bearer credential sent by UserShahkarCoroutine and NationalCardCoroutine. setToken,
     * setShahkarToken and ValidationCoroutine all write it, so the one that ran last decides it,
     * and those two calls need one of them to have run first.
     */
    private var token: String? = null
    internal var nationalCode: String? = null
        private set
    /**
     * Device id copied from the request of the last successful OTP validation.
     */
    private var udId: String? = null
    /**
     * Card details returned by the national card upload; they are stored even when the national
     * code check then rejects the card.
     */
    internal var imageNationalCardResponse: ImageNationalCardResponse? = null
    /**
     * Key and CSR helper shared by registration and renewal; it holds whichever key pair was last
     * generated or loaded for keyAlias.
     */
    private val pki = Pki()
    private val apiService = EidModule.apiService.value
    /**
     * Lookup result that is fetched once, then reused and filled with state and city names on each
     * later call.
     */
    private lateinit var individualAndImageResponse: IndividualAndImageResponse
    /**
     * License text that is fetched on the first face scan init and reused by later inits of this
     * view model.
     */
    private lateinit var licenseText: LicenseTextResponse
    /**
     * Full state list loaded by the last individual lookup.
     */
    internal var statesList: List<State>? = null
    /**
     * Carries the whole face flow: Loading at init, then a Success or an Error from the SDK init,
     * the session or the server step.
     */
    private val faceScanLiveData = MutableLiveData<Resource<String>>()
    internal val otpResultLiveData = MutableLiveData<Resource<OtpResponse>>()
    internal val shahkarLiveData = MutableLiveData<Resource<ValidationResponse>>()
    internal val otpLiveData = MutableLiveData<Resource<Unit>>()
    internal val imageLiveData = MutableLiveData<Resource<Unit>>()
    internal val nationalCardLiveData = MutableLiveData<Resource<Unit>>()
    internal val signatureLiveData = MutableLiveData<Resource<Unit>>()
    private val individualAndImageLiveData = MutableLiveData<Resource<IndividualAndImageResponse>>()
    // Keeps the lookup's Success for the certificate form; the personal-data screen resets the other
    internal val individualResultLiveData = MutableLiveData<Resource<IndividualAndImageResponse>>()
    private val licenseLiveData = MutableLiveData<Resource<String?>>()
    private val statesLiveData = MutableLiveData<Resource<List<State>>>()
    private val citiesLiveData = MutableLiveData<Resource<List<City>>>()
    private val renewLiveData = MutableLiveData<Resource<String>>()
    private val registerLiveData = MutableLiveData<Resource<SignCsrResponse>>()
    private val addressLiveData = MutableLiveData<Resource<AddressResponse>>()
    // Set by MainEidActivity from its extras, or by the steps
    internal var phoneNumber: String? = null
    internal var skipIdentityCheck: Boolean? = null
    internal var addressLookupEnabled: Boolean? = null
    internal var userInfo: UserInfo? = null
    internal var lastSendTime = 0L
    /**
     * Written before the call starts, so it holds the request even when that send fails.
     */
    internal var lastSendRequest: SendOtpRequest? = null
    internal var frontCardPath: String? = null
    internal var rearCardPath: String? = null
    internal var identityCardPath: String? = null

    internal fun setToken(token: String) {
        this.token = token
    }

    /**
     * Only starts the license step. The scan itself is launched from the SDK's init callback, so
     * the outcome appears only on faceScanLiveData. type selects the server step that runs after a
     * completed scan.
     */
    internal fun faceScanInit(context: Context, type: String) {
        viewModelScope.launch(Dispatchers.Main) {
            LicenseInitCoroutine(
                this@FaceAuthViewModel,
                context,
                type
            ).invoke()
        }
    }

    /**
     * Exposes otpResultLiveData as read-only LiveData; it is the same object.
     */
    internal fun getOtpLiveData(): LiveData<Resource<OtpResponse>> = otpResultLiveData


    internal fun setNationalCode(nationalCode: String) {
        this.nationalCode = nationalCode
    }

    /**
     * Sends the bearer token, so setToken, setShahkarToken or a successful validation must have
     * run first.
     */
    internal fun userShahkar(request: ValidationRequest) {

        viewModelScope.launch(Dispatchers.Main) {
            UserShahkarCoroutine(
                this@FaceAuthViewModel,
                request
            ).invoke()
        }
    }

    internal fun setShahkarToken(shahkarToken: String) {
        this.token = shahkarToken
    }

    /**
     * Only the first successful call fetches the individual record; later calls reuse it and only
     * reload the states and the cities.
     */
    internal fun getIndividualAndImage(request: IndividualAndImageRequest) {
        viewModelScope.launch(Dispatchers.Main) {
            IndividualAndImageCoroutine(
                this@FaceAuthViewModel,
                request
            ).invoke()
        }
    }

    internal fun getRegisterLiveData() = registerLiveData

    /**
     * The result arrives on registerLiveData, which getRegisterLiveData returns.
     */
    internal fun getRegistration(request: SignCsrRequest) {
        viewModelScope.launch(Dispatchers.Main) {
            SignCsrCoroutine(
                this@FaceAuthViewModel,
                request
            ).invoke()
        }
    }

    internal fun fetchStates() {
        viewModelScope.launch(Dispatchers.Main) {
            FetchStatesCoroutine(
                this@FaceAuthViewModel
            ).invoke()
        }
    }

    /**
     * cityStateCode is the code of a State, matched the same way as State.code in the individual
     * lookup.
     */
    internal fun fetchCities(cityStateCode: Int) {
        viewModelScope.launch(Dispatchers.Main) {
            FetchCitiesCoroutine(
                this@FaceAuthViewModel,
                cityStateCode
            ).invoke()
        }
    }

    /**
     * The outcome arrives on otpLiveData and carries no reply body.
     */
    internal fun sendOtp(request: SendOtpRequest) {
        lastSendRequest = request
        viewModelScope.launch(Dispatchers.Main) {
            SendOtpCoroutine(
                this@FaceAuthViewModel,
                request
            ).invoke()
        }
    }

    internal fun sendSignature(bitmap: Bitmap) {
        viewModelScope.launch(Dispatchers.Main) {
            SignatureCoroutine(
                this@FaceAuthViewModel,
                bitmap
            ).invoke()
        }
    }

    internal fun sendIdentityCardImage(bitmap: Bitmap) {
        viewModelScope.launch(Dispatchers.Main) {
            IdentityCardCoroutine(
                this@FaceAuthViewModel,
                bitmap
            ).invoke()
        }
    }

    /**
     * Both card sides go in one request. The result, including a national code mismatch, arrives
     * on nationalCardLiveData.
     */
    internal fun sendNationalCardImages(frontImage: Bitmap, backImage: Bitmap) {
        viewModelScope.launch(Dispatchers.Main) {
            NationalCardCoroutine(
                this@FaceAuthViewModel,
                frontImage,
                backImage
            ).invoke()
        }
    }

    internal fun getCertificateRenewLiveData() = renewLiveData

    internal fun getIndividualAndImageLiveData() = individualAndImageLiveData

    internal fun getLicenseResponseLiveData() = licenseLiveData

    internal fun getFaceScanResultLiveData() = faceScanLiveData

    internal fun getCitiesResultLiveData() = citiesLiveData

    internal fun getStatesResultLiveData() = statesLiveData

    internal fun getAddress(nationalCode: String) {
        viewModelScope.launch(Dispatchers.Main) {
            FetchAddressCoroutine(
                this@FaceAuthViewModel,
                nationalCode
            ).invoke()
        }
    }

    /**
     * Checks the OTP. On success it also sets the bearer token and the udId that later steps use.
     */
    internal fun validation(request: ValidationRequest) {

        viewModelScope.launch(Dispatchers.Main) {
            ValidationCoroutine(
                request,
                this@FaceAuthViewModel
            ).invoke()
        }
    }

    fun getAddressLiveData(): MutableLiveData<Resource<AddressResponse>> {
        return addressLiveData
    }

    internal fun setUdId(udId: String?) {
        this.udId = udId
    }

    /**
     * Posts Loading, then either the full state list or the parsed error message.
     */
    private class FetchStatesCoroutine(private val viewModel: FaceAuthViewModel) {
        suspend operator fun invoke() {
            viewModel.statesLiveData.postValue(Resource.Loading)
            try {
                val states = viewModel.apiService.getStates()
                viewModel.statesLiveData.postValue(Resource.Success(states))
            } catch (e: Exception) {
                e.printStackTrace()
                val errorResult = e.parseError()
                viewModel.statesLiveData.postValue(Resource.Error(errorResult?.message))
            }
        }
    }

    /**
     * Posts no Loading state. Success is set through value, which is allowed because the launching
     * scope runs on the Main dispatcher; errors are posted.
     */
    private class FetchAddressCoroutine(private val viewModel: FaceAuthViewModel, private val nationalCode: String) {
        suspend operator fun invoke() {
            try {
                val address: AddressResponse = viewModel.apiService.getAddress(nationalCode)
                viewModel.addressLiveData.value = Resource.Success(address)
            } catch (e: Exception) {
                e.printStackTrace()
                val errorResult = e.parseError()
                viewModel.addressLiveData.postValue(Resource.Error(errorResult?.message))
            }
        }
    }

    /**
     * On failure the Error carries the requested state code as text instead of a parsed server
     * message; for example, code 12 gives "12".
     */
    private class FetchCitiesCoroutine(private val viewModel: FaceAuthViewModel, private val cityStateCode: Int) {
        suspend operator fun invoke() {
            viewModel.citiesLiveData.postValue(Resource.Loading)
            try {
                val cities = viewModel.apiService.getCities(cityStateCode)
                viewModel.citiesLiveData.postValue(Resource.Success(cities))
            } catch (e: Exception) {
                e.printStackTrace()
                viewModel.citiesLiveData.postValue(Resource.Error(cityStateCode.toString()))
            }
        }
    }

    /**
     * The server's reply is discarded; only success or failure is reported.
     */
    private class SendOtpCoroutine(private val viewModel: FaceAuthViewModel, private val request: SendOtpRequest) {
        suspend operator fun invoke() {
            try {
                viewModel.apiService.sendOtp(request)
                viewModel.otpLiveData.value = Resource.Success(Unit)
            } catch (e: Exception) {
                e.printStackTrace()
                val errorResult = e.parseError()
                viewModel.otpLiveData.postValue(Resource.Error(errorResult?.message))
            }
        }
    }

    /**
     * Encodes the bitmap with convertImageToBase64 and sends it. Any encoding or network exception
     * ends as an Error.
     */
    private class SignatureCoroutine(private val viewModel: FaceAuthViewModel, private val bitmap: Bitmap) {
        suspend operator fun invoke() {
            try {
                val image = convertImageToBase64(bitmap)
                viewModel.apiService.signature(SignatureRequest(image))
                viewModel.signatureLiveData.value = Resource.Success(Unit)
            } catch (e: Exception) {
                e.printStackTrace()
                val errorResult = e.parseError()
                viewModel.signatureLiveData.postValue(Resource.Error(errorResult?.message))
            }
        }
    }

    /**
     * Same flow as the signature upload, but it calls the identity card endpoint and reports on
     * imageLiveData.
     */
    private class IdentityCardCoroutine(private val viewModel: FaceAuthViewModel, private val bitmap: Bitmap) {
        suspend operator fun invoke() {
            try {
                val image = convertImageToBase64(bitmap)
                viewModel.apiService.imageIdentityCard(IdentityCardRequest(image))
                viewModel.imageLiveData.value = Resource.Success(Unit)
            } catch (e: Exception) {
                e.printStackTrace()
                val errorResult = e.parseError()
                viewModel.imageLiveData.postValue(Resource.Error(errorResult?.message))
            }
        }
    }

    /**
     * Encodes both sides, sends them with the bearer token (back image first in the request),
     * stores the response, then checks the card's national code.
     */
    private class NationalCardCoroutine(private val viewModel: FaceAuthViewModel, private val frontImage: Bitmap, private val backImage: Bitmap) {
        suspend operator fun invoke() {
            try {
                val frontBase64 = convertImageToBase64(frontImage)
                val backBase64 = convertImageToBase64(backImage)
                val authorization = "Bearer ${viewModel.token}"
                viewModel.imageNationalCardResponse = viewModel.apiService.imageNationalCard(
                    ImageNationalCardRequest(backBase64, frontBase64),
                    authorization
                )
                // The card must belong to the national code entered before
                if (viewModel.nationalCode != null) {
                    // A mismatch posts an Error and returns before the Success line. For example,
                    // an entered code of 1111111111 with a card code of 2222222222 gives the
                    // Error. When nationalCode is null, the check is skipped and any card is
                    // accepted.
                    if (viewModel.nationalCode != viewModel.imageNationalCardResponse?.nationalCode) {
                        viewModel.nationalCardLiveData.postValue(Resource.Error("\u062a\u0635\u0648\u06cc\u0631 \u06a9\u0627\u0631\u062a \u0645\u0644\u06cc \u0645\u062a\u0639\u0644\u0642 \u0628\u0647 \u0627\u06cc\u0646 \u06a9\u062f \u0645\u0644\u06cc \u0646\u0645\u06cc \u0628\u0627\u0634\u062f"))
                        return
                    }
                }
                viewModel.nationalCardLiveData.value = Resource.Success(Unit)
            } catch (e: Exception) {
                e.printStackTrace()
                val errorResult = e.parseError()
                viewModel.nationalCardLiveData.postValue(Resource.Error(errorResult?.message))
            }
        }
    }

    /**
     * Ensures a key pair under keyAlias, builds a CSR from the request's English names and the
     * stored phone number, has the server sign it, stores the certificate and marks the user as
     * registered.
     */
    private class SignCsrCoroutine(private val viewModel: FaceAuthViewModel, private val request: SignCsrRequest) {
        suspend operator fun invoke() {
            try {
                val data = User()
                // The stored user supplies the phone number. A missing phone number throws on !!
                // when the key arguments are evaluated, so it ends as an Error before any key is
                // made.
                data.load()
                viewModel.registerLiveData.postValue(Resource.Loading)
                // Validity window for a newly generated key: from now to the same moment two
                // calendar years later. It is unused when the alias already exists.
                val startDate = Calendar.getInstance(Locale.US)
                val endDate = Calendar.getInstance(Locale.US)
                endDate.add(Calendar.YEAR, 2)
                val commonName = request.englishFirstName + " " + request.englishLastName
                val keyStore: KeyStore = KeyStore.getInstance("AndroidKeyStore")
                // Loading with null initialises AndroidKeyStore without a stream or password; the
                // provider needs this before containsAlias can be called.
                keyStore.load(null)
                // An existing key is reused, so registering again after a failed server call keeps
                // the same key pair.
                if(!keyStore.containsAlias(viewModel.keyAlias)) {
                    viewModel.pki.generateKeyPair(viewModel.keyAlias, commonName,
                        data.phoneNumber!!,
                        data.phoneNumber?.toBigInteger(),
                        startDate.time,
                        endDate.time
                    )
                } else {
                    viewModel.pki.load(viewModel.keyAlias)
                }
                // The subject carries an MD5 digest of the phone number instead of the number
                // itself, for example CN=First Last, O=Example, TelephoneNumber= followed by 32
                // hex digits.
                val md5Identifier = "TelephoneNumber=${CrypTools.md5(data.phoneNumber!!)}"
                val subject = "CN=$commonName, O=Example, $md5Identifier"
                val csr: String? = viewModel.pki.createCsr(subject)
                // Strips the PEM header, footer and line breaks so that only the Base64 body goes
                // into request.csr. A null CSR leaves request.csr null.
                val csrString = csr?.replace("-----BEGIN CERTIFICATE REQUEST-----", "")
                    ?.replace("-----END CERTIFICATE REQUEST-----", "")
                    ?.replace(Pki.LINE_SEPARATOR!!, "")
                request.csr = csrString
                val response = viewModel.apiService.signCsr(request)
                // The signed certificate is stored under the key's alias. The user is then saved
                // as Registered with enroll level 5 and the server's traceId, which renewal later
                // sends back.
                viewModel.pki.loadCertificate(viewModel.keyAlias, response.csr)
                data.state = UserState.Registered
                data.levelEnroll = 5
                data.traceId = response.traceId
                data.save()
                viewModel.registerLiveData.postValue(Resource.Success(response))
            } catch (e: Exception) {
                e.printStackTrace()
                val errorResult = e.parseError()
                viewModel.registerLiveData.postValue(Resource.Error(errorResult?.message))
            }
        }
    }

    /**
     * Verifies the identity with the bearer token, stores the response in Hawk and saves the
     * request's national code to the stored user.
     */
    private class UserShahkarCoroutine(private val viewModel: FaceAuthViewModel, private val request: ValidationRequest) {
        suspend operator fun invoke() {
            try {
                val authorization = "Bearer ${viewModel.token}"
                val response = viewModel.apiService.userShahkar(request, authorization)
                // This is the same Hawk key that ValidationCoroutine writes, so whichever of the
                // two runs last decides the stored tokens.
                Hawk.put("gss_eid_token", response)
                val data = User()
                data.load()
                data.nationalId = request.nationalCode
                data.save()
                viewModel.shahkarLiveData.value = Resource.Success(response)
            } catch (e: Exception) {
                e.printStackTrace()
                val errorResult = e.parseError()
                viewModel.shahkarLiveData.postValue(Resource.Error(errorResult?.message))
            }
        }
    }

    /**
     * Loads the personal record together with its state and city names. On success both LiveData
     * receive the same response object; on failure only individualAndImageLiveData receives the
     * Error.
     */
    private class IndividualAndImageCoroutine(private val viewModel: FaceAuthViewModel, private val request: IndividualAndImageRequest) {
        suspend operator fun invoke() {
            try {
                if (!viewModel::individualAndImageResponse.isInitialized) {
                    viewModel.individualAndImageResponse = viewModel.apiService.individualAndImage(request)
                }
                // States are fetched on every call, even when the record comes from the cache.
                viewModel.statesList = viewModel.apiService.getStates()
                // Without a state code the names are not touched, so a cached record keeps
                // whatever names it already had.
                if (viewModel.individualAndImageResponse.stateCode != null) {
                    val state = viewModel.statesList?.firstOrNull {
                        it.code == viewModel.individualAndImageResponse.stateCode
                    }
                    // When no state in the list matches the code, no cities are fetched and the
                    // state and city names stay null.
                    val cities = state?.let { viewModel.apiService.getCities(it.code) } ?: emptyList()
                    viewModel.individualAndImageResponse.stateName = state?.name
                    // The city is matched by cityCode within that state's list; when nothing
                    // matches, cityName is null.
                    val city = cities.firstOrNull {
                        it.code == viewModel.individualAndImageResponse.cityCode
                    }
                    viewModel.individualAndImageResponse.cityName = city?.name
                }
                val response = viewModel.individualAndImageResponse
                viewModel.individualAndImageLiveData.postValue(Resource.Success(response))
                viewModel.individualResultLiveData.postValue(Resource.Success(response))
            } catch (e: Exception) {
                e.printStackTrace()
                val errorResult = e.parseError()
                viewModel.individualAndImageLiveData.postValue(Resource.Error(errorResult?.message))
            }
        }
    }

    /**
     * Fetches the license text once, decrypts it and initialises the face SDK. Only a successful
     * init starts FaceScanCoroutine; a failed one reports through EidModule.errorHandler and
     * faceScanLiveData.
     */
    private class LicenseInitCoroutine(private val viewModel: FaceAuthViewModel, private val context: Context, private val type: String) {
        suspend operator fun invoke() {
            try {
                viewModel.faceScanLiveData.postValue(Resource.Loading)
                if (!viewModel::licenseText.isInitialized) {
                    viewModel.licenseText = viewModel.apiService.licenseText()
                }
                JalvoLiaSDK.initializeInProductionMode(
                    context, CrypTools.decrypt("LICENSE_DECRYPTION_KEY", viewModel.licenseText.licenseText!!),
                    Config.getDeviceLicenseKeyIdentifier(), Config.getPublicFaceMapEncryptionKey(),
                    object : JalvoLiaSDK.InitializeCallback() {
                        // The SDK calls this after init. It is not a suspending context, so the
                        // scan is launched again on viewModelScope.
                        override fun onCompletion(successful: Boolean) {
                            if (successful) {
                                Log.d("eid","init face success")
                                viewModel.viewModelScope.launch(Dispatchers.Main) {
                                    FaceScanCoroutine(
                                        viewModel,
                                        context,
                                        type
                                    ).invoke()
                                }
                            } else {
                                Log.d("eid","init face fail")
                                EidModule.errorHandler?.invoke(Exception("Error init face -1"))
                                viewModel.faceScanLiveData.postValue(Resource.Error("راه اندازی تشخیص چهره با خطا مواجه شد"))
                            }
                        }
                    })
            } catch (e: Exception) {
                e.printStackTrace()
                val errorResult = e.parseError()
                viewModel.faceScanLiveData.postValue(Resource.Error(errorResult?.message))
            }
        }
    }

    /**
     * Gets a session token, launches the SDK's scan activity with a processor, and inside that
     * processor sends the scan to the server step chosen by type.
     */
    private class FaceScanCoroutine(private val viewModel: FaceAuthViewModel, private val context: Context, private val type: String) {
        suspend operator fun invoke() {
            try {
                viewModel.session = viewModel.apiService.getSessionToken()
                // Every path through this processor ends with cancel(), except error code 5012,
                // which ends with retry().
                val processor = JalvoLiaFaceScanProcessor { sessionResult, faceScanResultCallback ->
                    if (sessionResult.status != JalvoLiaSessionStatus.SESSION_COMPLETED_SUCCESSFULLY) {
                        faceScanResultCallback.cancel()
                        viewModel.faceScanLiveData.postValue(Resource.Error(""))
                        Log.d("eid","session face fail")
                        return@JalvoLiaFaceScanProcessor
                    }
                    // The network steps run in a coroutine because this callback is not
                    // suspending.
                    viewModel.viewModelScope.launch(Dispatchers.Main) {
                        try {
                            // Built for every type, including 3d3d. A missing low-quality image,
                            // session id or face scan throws on !!, and the catch reports it as an
                            // Error.
                            val match3d2dRequest =
                                Match3d2dRequest(
                                    auditTrailImage = sessionResult.auditTrailCompressedBase64[0],
                                    lowQualityAuditTrailImage = sessionResult.lowQualityAuditTrailCompressedBase64!![0],
                                    sessionId = sessionResult.sessionId!!,
                                    faceScan = sessionResult.faceScanBase64!!
                                )
                            val data = RequestBody.create(
                                MediaType.parse("application/json; charset=utf-8"),
                                Gson().toJson(match3d2dRequest)
                            )
                            // Reports upload progress as a fraction; for example, 512 of 2048
                            // bytes sent gives 0.25.
                            val dataWithProgress = ProgressRequestBody(data) { uploaded, total ->
                                faceScanResultCallback.uploadProgress(uploaded.toFloat() / total)
                            }
                            // Checked after the body is built but before any request, so in this
                            // mode nothing is uploaded and the Success holds the request JSON.
                            if (viewModel.returnScanDataOnly == true) {
                                faceScanResultCallback.cancel()
                                viewModel.faceScanLiveData.postValue(Resource.Success(Gson().toJson(match3d2dRequest)))
                                return@launch
                            }
                            // Any type other than the three listed makes no request and still ends
                            // with Success.
                            when (type) {
                                "3d3d" -> {
                                    viewModel.apiService.match3d3d(dataWithProgress)
                                }
                                "3d2d" -> {
                                    viewModel.apiService.match3d2d(dataWithProgress)
                                }
                                "cert_renew" -> {
                                    // Follows the same key and CSR steps as SignCsrCoroutine. Here
                                    // the common name comes from the stored user name (empty if
                                    // null), and the CSR is sent together with the scan data and
                                    // the stored traceId.
                                    val user = User()
                                    user.load()
                                    // Loading goes to registerLiveData here, while the renewal
                                    // outcome is reported on faceScanLiveData.
                                    viewModel.registerLiveData.postValue(Resource.Loading)
                                    val startDate = Calendar.getInstance(Locale.US)
                                    val endDate = Calendar.getInstance(Locale.US)
                                    endDate.add(Calendar.YEAR, 2)
                                    val commonName = user.name ?: ""
                                    val keyStore: KeyStore = KeyStore.getInstance("AndroidKeyStore")
                                    keyStore.load(null)
                                    if (!keyStore.containsAlias(viewModel.keyAlias)) {
                                        viewModel.pki.generateKeyPair(
                                            viewModel.keyAlias,
                                            commonName,
                                            user.phoneNumber!!,
                                            user.phoneNumber?.toBigInteger(),
                                            startDate.time,
                                            endDate.time
                                        )
                                    } else {
                                        viewModel.pki.load(viewModel.keyAlias)
                                    }
                                    val md5Identifier =
                                        "TelephoneNumber=${CrypTools.md5(user.phoneNumber!!)}"
                                    val subject =
                                        "CN=$commonName, O=Example, $md5Identifier"
                                    val csr: String? =
                                        viewModel.pki.createCsr(subject)
                                    val csrString = csr?.replace(
                                        "-----BEGIN CERTIFICATE REQUEST-----",
                                        ""
                                    )
                                        ?.replace(
                                            "-----END CERTIFICATE REQUEST-----",
                                            ""
                                        )
                                        ?.replace(Pki.LINE_SEPARATOR!!, "")
                                    val renewRequest =
                                        RenewRequest(
                                            auditTrailImage = sessionResult.auditTrailCompressedBase64[0],
                                            lowQualityAuditTrailImage = sessionResult.lowQualityAuditTrailCompressedBase64!![0],
                                            sessionId = sessionResult.sessionId!!,
                                            faceScan = sessionResult.faceScanBase64!!,
                                            csr = csrString,
                                            traceId = user.traceId
                                        )
                                    val dataRenew = RequestBody.create(
                                        MediaType.parse("application/json; charset=utf-8"),
                                        Gson().toJson(renewRequest)
                                    )
                                    val dataRenewWithProgress =
                                        ProgressRequestBody(dataRenew) { uploaded, total ->
                                            faceScanResultCallback.uploadProgress(uploaded.toFloat() / total)
                                        }
                                    val response = viewModel.apiService.renew(dataRenewWithProgress)
                                    // The new certificate replaces the old one under keyAlias. The
                                    // new traceId and a cleared expiry flag are saved so that the
                                    // next renewal uses them.
                                    viewModel.pki.loadCertificate(viewModel.keyAlias, response.csr!!)
                                    user.traceId = response.traceId
                                    user.certificateIsExpired = false
                                    user.save()

                                }
                            }
                            faceScanResultCallback.cancel()
                            viewModel.faceScanLiveData.postValue(Resource.Success(""))
                        } catch (e: Exception) {
                            e.printStackTrace()
                            val errorResult = e.parseError()
                            // Code 5012 hands the scan back to the SDK with retry() instead of
                            // ending it, so no Error is posted.
                            if (errorResult?.code == 5012) {
                                faceScanResultCallback.retry()
                                return@launch
                            }
                            faceScanResultCallback.cancel()
                            viewModel.faceScanLiveData.postValue(Resource.Error(errorResult?.message))
                        }
                    }
                }
                // Starts the SDK activity; everything after the scan happens in the processor
                // above.
                JalvoLiaSessionActivity.createAndLaunchSession(context, processor, viewModel.session.sessionToken)
            } catch (e: Exception) {
                // Catches failures of the session token call and of the launch; failures inside
                // the processor are handled by its own catch.
                e.printStackTrace()
                val errorResult = e.parseError()
                viewModel.faceScanLiveData.postValue(Resource.Error(errorResult?.message))
            }
        }
    }

    /**
     * Checks the OTP, sets the response as Success, then stores shahkarToken as the bearer token
     * and saves the udId. A response without shahkarToken throws after the Success is set, and the
     * catch then posts an Error.
     */
    private class ValidationCoroutine(private val request: ValidationRequest, private val viewModel: FaceAuthViewModel) {
        suspend operator fun invoke() {
            try {
                val response = viewModel.apiService.validateOtp(request)
                viewModel.otpResultLiveData.value = Resource.Success(response)
                viewModel.setShahkarToken(response.shahkarToken!!)
                viewModel.setUdId(request.udId)
                // Only an access token triggers saving, and the refresh token must then be present
                // too, or !! throws into the catch.
                if(response.accessToken != null) {
                    Hawk.put("gss_eid_token", ValidationResponse(response.accessToken!!, response.refreshToken!!))
                }
            } catch (exception: Exception) {
                exception.printStackTrace()
                val errorResult = exception.parseError()
                viewModel.otpResultLiveData.postValue(Resource.Error(errorResult?.message))
            }
        }
    }
}
