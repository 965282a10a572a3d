package com.melvomex.eid

import android.content.Context
import android.os.Looper
import com.melvomex.eid.common.CrypTools
import com.melvomex.eid.common.Pki
import com.melvomex.eid.facade.EidModule
import com.melvomex.eid.model.SendOtpRequest
import com.melvomex.eid.model.SignCsrRequest
import com.melvomex.eid.model.User
import com.melvomex.eid.model.UserState
import com.melvomex.eid.model.ValidationRequest
import com.orhanobut.hawk.Hawk
import com.velderex.app.EidHost
import java.security.KeyStore
import java.util.Date
import java.util.UUID
import kotlinx.coroutines.runBlocking
import org.robolectric.Shadows.shadowOf

/**
 * Same values as in EidScreens, so both helpers enrol the same person.
 */
const val PHONE = "09120000001"
const val NATIONAL_CODE = "0012345679"

/**
 * Behind the licence check, enrols the test person as the enrolment screens do: OTP, Shahkar,
 * a key pair under gss_eid, its CSR signed by the server's CA and stored, the user Registered.
 */
fun enrol(context: Context): User = runBlocking {
    EidHost.behindLicence(context, NATIONAL_CODE, PHONE)
    // Drops any key left by an earlier test, so each enrolment makes a new pair.
    KeyStore.getInstance("AndroidKeyStore").apply { load(null); deleteEntry("gss_eid") }
    val api = EidModule.apiService.value
    api.sendOtp(SendOtpRequest(PHONE))
    val otp = api.validateOtp(ValidationRequest(type = "A", phoneNumber = PHONE,
        internalTransactionId = UUID.randomUUID().toString(), otp = EidHost.server.lastOtp(PHONE)))
    // The Shahkar answer is stored under gss_eid_token, as the screens store it; the OTP's
    // shahkarToken authorises that call.
    Hawk.put("gss_eid_token", api.userShahkar(ValidationRequest(NATIONAL_CODE, "A", PHONE, UUID.randomUUID().toString()), "Bearer ${otp.shahkarToken}"))
    val pki = Pki()
    // The key is valid for one day (86,400,000 ms).
    pki.generateKeyPair("gss_eid", "Ali Rezaei", PHONE, PHONE.toBigInteger(), Date(), Date(System.currentTimeMillis() + 86_400_000))
    // The phone appears in the subject only as its MD5; the PEM armour and newlines are stripped
    // so the server gets bare Base64.
    val csr = pki.createCsr("CN=Ali Rezaei, O=Example, TelephoneNumber=${CrypTools.md5(PHONE)}")
        .replace("-----BEGIN CERTIFICATE REQUEST-----", "").replace("-----END CERTIFICATE REQUEST-----", "").replace("\n", "")
    val signed = api.signCsr(SignCsrRequest(csr = csr))
    pki.loadCertificate("gss_eid", signed.csr)
    // The traceId from the CSR answer is what signText later returns after the ':'.
    User(PHONE, NATIONAL_CODE, UserState.Registered, signed.traceId, 5, "Ali Rezaei").also { it.save() }
}

/** Waits for a callback that the SDK posts to the main thread. */
fun <T> awaitMain(start: ((T) -> Unit) -> Unit): T {
    // The Unset sentinel tells "no answer yet" apart from an answer that is null.
    var result: Any? = Unset
    start { result = it }
    idleUntil { result !== Unset }
    @Suppress("UNCHECKED_CAST") return result as T
}

/** Runs the main thread's tasks until the check holds (30 s at most). */
fun idleUntil(check: () -> Boolean) {
    // The deadline is 30 s; check() below throws "no answer" if the condition still fails then.
    val deadline = System.currentTimeMillis() + 30_000
    while (!check() && System.currentTimeMillis() < deadline) {
        shadowOf(Looper.getMainLooper()).idle()
        // The pause lets IO threads progress between idles.
        Thread.sleep(5)
    }
    check(check()) { "no answer" }
}

private object Unset
