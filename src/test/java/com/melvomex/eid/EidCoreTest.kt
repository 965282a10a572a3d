/*
 * Runs the SDK's public calls under Robolectric against the local eID server that EidHost starts.
 * It covers the licence refusal, the stored-user checks, logout revoking the key, encryption with
 * a key set by setEncKey, and the token refresh. Tests that need an enrolled user get one from
 * enrol; those that only need the SDK past init use EidHost.behindLicence, since no licence passes
 * the check.
 */
package com.melvomex.eid

import org.robolectric.RuntimeEnvironment
import android.content.Context
import com.melvomex.eid.common.Config
import com.melvomex.eid.facade.EidModule
import com.melvomex.eid.model.User
import com.melvomex.eid.model.UserState
import com.melvomex.eid.model.ValidationResponse
import com.melvomex.eid.sdk.OnFileResponse
import com.melvomex.eid.sdk.decryptCBC
import com.melvomex.eid.sdk.encryptCBC
import com.melvomex.eid.sdk.getUser
import com.melvomex.eid.sdk.init
import com.melvomex.eid.sdk.isEnroll
import com.melvomex.eid.sdk.logOut
import com.melvomex.eid.sdk.setEncKey
import com.orhanobut.hawk.Hawk
import com.velderex.app.Dart
import com.velderex.app.EidHost
import java.io.File
import java.security.KeyStore
import javax.crypto.Cipher
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import retrofit2.HttpException

@RunWith(RobolectricTestRunner::class)
class EidCoreTest {
    private val context: Context = RuntimeEnvironment.getApplication()

    @Test
    fun everyLicenceIsRefusedAndNothingRunsBeforeInit() {
        // Clears any context an earlier test left, so isEnroll below runs with the module
        // uninitialised.
        EidModule.context = null
        EidHost.start()
        // The plugin channel's checkRoll must answer with the refusal text instead of running.
        val reply = Dart().call("zoom_id", "checkRoll", mapOf("license" to "any-licence", "phone" to PHONE, "nationalId" to NATIONAL_CODE))
        assertTrue(reply.toString(), reply.toString().contains("license is not correct"))
        val refused = runCatching { init(context, com.melvomex.eid.model.Config("another-licence")) }.exceptionOrNull()
        assertEquals("license is not correct", (refused as SecurityException).message)
        assertFalse(Config.keyIsValid(context))
        assertEquals("Eid Module is not initialize", runCatching { isEnroll() }.exceptionOrNull()?.message)
    }

    @Test
    fun isEnrollAndGetUserFollowTheStoredUser() {
        EidHost.behindLicence(context, NATIONAL_CODE, PHONE)
        User().clear()
        assertFalse(isEnroll())
        // Saving a Registered user is enough for isEnroll, and getUser reads back the same trace
        // id.
        User(PHONE, NATIONAL_CODE, UserState.Registered, "trace-1").save()
        assertTrue(isEnroll())
        assertEquals("trace-1", getUser().traceId)
    }

    @Test
    fun logOutRevokesTheKeyOnTheServerAndClearsTheUser() {
        val user = enrol(context)
        val api = EidModule.apiService.value
        // The inquiry succeeds while enrolled, so the 403 below comes from logOut.
        runBlocking { api.inquiry(user.traceId!!) }
        logOut()
        assertNull(getUser().traceId)
        assertFalse(KeyStore.getInstance("AndroidKeyStore").apply { load(null) }.containsAlias("gss_eid"))
        // Polls every 20 ms for up to 10 seconds until an inquiry fails, so the test does not
        // depend on when the revocation reaches the server.
        val deadline = System.currentTimeMillis() + 10_000
        var code: Int? = null
        while (code == null && System.currentTimeMillis() < deadline) {
            code = runCatching { runBlocking { api.inquiry(user.traceId!!) } }.exceptionOrNull()?.let { (it as HttpException).code() }
            Thread.sleep(20)
        }
        assertEquals(403, code)
    }

    @Test
    fun textAndFileRoundTripWithTheKeySetBySetEncKey() {
        enrol(context)
        val aes = ByteArray(32) { it.toByte() }
        // Removes any encryption key left by earlier runs, so the alias check below passes only
        // once setEncKey stores one.
        val store = KeyStore.getInstance("AndroidKeyStore").apply { load(null); deleteEntry("gss_eid_enc") }
        // setEncKey is given the 32-byte AES key wrapped with RSA PKCS#1 under the enrolment key's
        // public key.
        val encKey = Cipher.getInstance("RSA/ECB/PKCS1Padding").apply { init(Cipher.ENCRYPT_MODE, store.getCertificate("gss_eid").publicKey) }.doFinal(aes)
        setEncKey(encKey) { throw AssertionError(it) }
        idleUntil { store.containsAlias("gss_eid_enc") }
        // Each callback passes on the text, or the error when there is no text, so a failure shows
        // up as the value the assertion compares.
        val cipherText = awaitMain<Any?> { done -> encryptCBC("سلام eID") { text, e -> done(text ?: e) } }
        assertEquals("سلام eID", awaitMain<Any?> { done -> decryptCBC(cipherText as String) { text, e -> done(text ?: e) } })

        val plain = File(context.filesDir, "plain.txt").apply { writeText("a file to keep secret") }
        val sealed = File(context.filesDir, "sealed.bin")
        val opened = File(context.filesDir, "opened.txt")
        awaitMain<Any?> { done -> encryptCBC(plain, sealed, Done(done)) }
        assertNotEquals(plain.readText(), sealed.readText())
        // like CrypTools, the file form takes the plain file first and the ciphered one second
        awaitMain<Any?> { done -> decryptCBC(opened, sealed, Done(done)) }
        assertEquals(plain.readText(), opened.readText())

        // Bytes that don't unwrap under the enrolment key must reach the error callback.
        val wrong = awaitMain<Throwable> { done -> setEncKey(ByteArray(256) { 7 }) { done(it) } }
        assertTrue(wrong.toString(), wrong is Exception)
        // With the encryption key gone, encrypting a file must fail through onError.
        store.deleteEntry("gss_eid_enc")
        assertTrue(awaitMain<Any?> { done -> encryptCBC(plain, sealed, Done(done)) } is Exception)
    }

    @Test
    fun aRejectedAccessTokenIsRefreshedAndTheCallRetried() {
        enrol(context)
        val stored = Hawk.get<ValidationResponse>("gss_eid_token")
        // Keeps the valid refresh token but spoils the access token, so the first getStates
        // request is rejected.
        Hawk.put("gss_eid_token", ValidationResponse("no-longer-valid", stored.refreshToken))
        val states = runBlocking { EidModule.apiService.value.getStates() }
        assertEquals("تهران", states.first { it.code == 23 }.name)
        // The stored access token was replaced, which shows that the refresh ran before the
        // retried call.
        assertNotEquals("no-longer-valid", Hawk.get<ValidationResponse>("gss_eid_token").accessToken)
    }

    /**
     * Adapts the file callbacks to one function: null on success, the throwable on failure.
     */
    private class Done(val done: (Any?) -> Unit) : OnFileResponse {
        override fun onSuccess() = done(null)
        override fun onError(throwable: Throwable) = done(throwable)
    }
}
