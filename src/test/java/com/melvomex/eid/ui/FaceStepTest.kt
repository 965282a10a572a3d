/*
 * Tests the SDK's face steps with the liveness SDK's own screens left out. scanBehindLicence runs
 * the view model's private face scan coroutine by reflection to get the session token and the
 * session-screen intent. completed then builds a finished session result, which is handed to the
 * session screen's faceScanProcessor as if the liveness SDK had returned it. RecordingCallback
 * records what the processor reports (cancel, retry, upload progress), and idleUntil polls the
 * main looper for the outcome. The @Before step puts each test behind the licence, collects
 * EidModule errors and reports the keyguard secure; signIn then does OTP and Shahkar on the
 * server.
 */
package com.melvomex.eid.ui

import android.app.Activity
import android.app.KeyguardManager
import android.content.Context
import android.content.Intent
import android.os.Looper
import androidx.appcompat.widget.AppCompatButton
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.NavHostFragment
import com.google.gson.JsonParser
import com.jalvolia.sdk.JalvoLiaFaceScanResultCallback
import com.jalvolia.sdk.JalvoLiaIDScanNextStep
import com.jalvolia.sdk.JalvoLiaSessionActivity
import com.jalvolia.sdk.JalvoLiaSessionResult
import com.jalvolia.sdk.JalvoLiaSessionStatus
import com.melvomex.eid.R
import com.melvomex.eid.ui.EidScreens.jpegBytes
import com.melvomex.eid.common.Resource
import com.melvomex.eid.facade.EidModule
import com.melvomex.eid.model.SignCsrRequest
import com.melvomex.eid.model.User
import com.melvomex.eid.sdk.biometricExtraction
import com.melvomex.eid.sdk.faceAuthenticate
import com.melvomex.eid.sdk.renewCertificate
import com.velderex.app.EidHost
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.util.Base64
import java.util.Random
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn

@RunWith(RobolectricTestRunner::class)
class FaceStepTest {
    private val context: Context = RuntimeEnvironment.getApplication()
    private val phone = "09120000001"
    private val nationalCode = "0012345679"
    /**
     * Receives every exception passed to EidModule.errorHandler during a test.
     */
    private val errors = mutableListOf<Exception>()

    @Before
    fun behindLicence() {
        EidHost.behindLicence(context, nationalCode, phone)
        EidModule.errorHandler = { errors.add(it) }
        shadowOf(context.getSystemService(Context.KEYGUARD_SERVICE) as KeyguardManager).setIsKeyguardSecure(true)
    }

    @Test
    fun fromTheStartTheRefusedFaceLicenceShowsTheErrorAndStays() {
        signIn()
        val activity = start { faceAuthenticate(it, 7) }
        // The server refuses the face SDK licence, so the button leads to a toast and no session
        // screen is started.
        activity.findViewById<AppCompatButton>(R.id.btnFaceDetect).performClick()
        idleUntil { ShadowToast.getTextOfLatestToast() != null }
        assertEquals("no face SDK licence on this server", ShadowToast.getTextOfLatestToast())
        assertFalse(activity.isFinishing)
        assertNull(shadowOf(activity).nextStartedActivity)
    }

    @Test
    fun faceAuthenticationSendsTheSessionToMatch3d3dAndFinishes() {
        signIn()
        val activity = start { faceAuthenticate(it, 7) }
        val callback = RecordingCallback()
        // The scan runs with type 3d3d, the matching used for authentication in this test.
        val token = scanBehindLicence(activity, "3d3d")
        JalvoLiaSessionActivity.faceScanProcessor.processSessionWhileJalvoLiaSDKWaits(completed(token), callback)
        idleUntil { activity.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        // On success the processor cancels the waiting screen and reports upload progress 1f.
        assertTrue(callback.cancelled)
        assertEquals(1f, callback.progress)
        // The server took the session: the same session again is refused and the screen retries
        val retry = RecordingCallback()
        JalvoLiaSessionActivity.faceScanProcessor.processSessionWhileJalvoLiaSDKWaits(completed(token), retry)
        idleUntil { retry.retried }
    }

    @Test
    fun enrolmentSendsTheSessionToMatch3d2dAndEndsAtZoomIdLevel() {
        signIn(withNationalCard = true)
        // enrollLevel 4 sets the level the flow ends at, and the saved user must hold it.
        val intent = Intent(context, MainEidActivity::class.java).putExtra("enrollLevel", 4)
        val activity = Robolectric.buildActivity(MainEidActivity::class.java, intent).setup().get()
        // Navigates straight to the face step; withNationalCard = true has already put the card on
        // the server.
        navHost(activity).navController.navigate(R.id.gss_eid_facedetectfragment)
        shadowOf(Looper.getMainLooper()).idle()
        val token = scanBehindLicence(activity, "3d2d")
        JalvoLiaSessionActivity.faceScanProcessor.processSessionWhileJalvoLiaSDKWaits(completed(token), RecordingCallback())
        idleUntil { activity.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        assertEquals(4, User().also { it.load() }.levelEnroll)
    }

    @Test
    fun certificateRenewalSendsTheSessionWithANewCsrAndFinishes() {
        signIn()
        // The registration below stores a trace id on this user, which is read back as before so
        // the renewal can be shown to change it.
        User(phoneNumber = phone).save()
        val registration = FaceAuthViewModel()
        registration.getRegistration(SignCsrRequest(englishFirstName = "Ali", englishLastName = "Rezaei"))
        // getRegistration posts to its live data, and the test waits for Resource.Success before
        // starting the renewal.
        idleUntil { registration.getRegisterLiveData().value is Resource.Success }
        val before = User().also { it.load() }.traceId
        val activity = start { renewCertificate(it, 9) }
        val token = scanBehindLicence(activity, "cert_renew")
        JalvoLiaSessionActivity.faceScanProcessor.processSessionWhileJalvoLiaSDKWaits(completed(token), RecordingCallback())
        idleUntil { activity.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        assertEquals(activity.getString(R.string.gss_eid_success_extend_cert_mesg), ShadowToast.getTextOfLatestToast())
        // Renewal with a new CSR must replace the stored trace id.
        assertNotEquals(before, User().also { it.load() }.traceId)
    }

    @Test
    fun biometricExtractionReturnsTheScanDataWithoutUpload() {
        signIn()
        val activity = start { biometricExtraction(it, 8) }
        val callback = RecordingCallback()
        val token = scanBehindLicence(activity, "3d2d")
        // A random face scan lets the result file be matched against exactly these bytes.
        val faceScan = Random().nextLong().toString().toByteArray()
        JalvoLiaSessionActivity.faceScanProcessor.processSessionWhileJalvoLiaSDKWaits(completed(token, faceScan), callback)
        idleUntil { activity.isFinishing }
        // The result intent's data points to a file whose JSON holds sessionId and the Base64 of
        // the face scan.
        val data = JsonParser.parseString(File(shadowOf(activity).resultIntent.data!!.path!!).readText()).asJsonObject
        assertEquals(token, data.get("sessionId").asString)
        assertEquals(Base64.getEncoder().encodeToString(faceScan), data.get("sourceFaceMap").asString)
        assertTrue(callback.cancelled)
        // progress stays null here because no upload is reported, unlike authentication.
        assertNull(callback.progress)
    }

    @Test
    fun aSessionThatTheSessionScreenEndsUnsuccessfullyPostsTheErrorAndStays() {
        signIn()
        val activity = start { faceAuthenticate(it, 7) }
        val seen = mutableListOf<Resource<String>>()
        // observeForever has no lifecycle, so every value posted to the live data is recorded.
        viewModel(activity).getFaceScanResultLiveData().observeForever { seen.add(it) }
        scanBehindLicence(activity, "3d3d")
        val session = shadowOf(activity).nextStartedActivity
        // The liveness SDK was never initialised (its licence is refused): its status gate ends the session
        val screen = Robolectric.buildActivity(JalvoLiaSessionActivity::class.java, session).create().get()
        assertTrue(screen.isFinishing)
        // An error with an empty message must reach the live data; after it the face button is
        // enabled again and the activity stays open.
        idleUntil { Resource.Error("") in seen }
        assertTrue(activity.findViewById<AppCompatButton>(R.id.btnFaceDetect).isEnabled)
        assertFalse(activity.isFinishing)
    }

    private fun signIn(withNationalCard: Boolean = false) = EidScreens.signInOnServer(phone, nationalCode, withNationalCard)

    /** Starts an SDK job from a host activity and opens the screen that it launches. */
    private fun start(job: (Activity) -> Unit): MainEidActivity {
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        // The job is expected to start MainEidActivity from host, and that intent is taken from
        // the shadow to build the activity.
        job(host)
        val intent = shadowOf(host).nextStartedActivity
        return Robolectric.buildActivity(MainEidActivity::class.java, intent).setup().get()
    }

    /** Runs the face scan step as it runs once the liveness SDK has initialised; returns the session token it opened the session screen with. */
    private fun scanBehindLicence(activity: MainEidActivity, type: String): String {
        // FaceScanCoroutine is a private nested class of the view model, built by reflection from
        // the view model, the activity and the scan type.
        val step = Class.forName("com.melvomex.eid.ui.FaceAuthViewModel\$FaceScanCoroutine")
        val scan = step.declaredConstructors.single().apply { isAccessible = true }.newInstance(viewModel(activity), activity, type)
        // Its invoke takes a continuation; suspendCoroutineUninterceptedOrReturn supplies one, and
        // runBlocking waits if the block suspends.
        val invoke = step.getDeclaredMethod("invoke", Continuation::class.java).apply { isAccessible = true }
        runBlocking { suspendCoroutineUninterceptedOrReturn<Any?> { invoke.invoke(scan, it) } }
        // peek leaves the intent queued, so a later nextStartedActivity call still returns it.
        val session = shadowOf(activity).peekNextStartedActivity()
        assertEquals(JalvoLiaSessionActivity::class.java.name, session.component!!.className)
        return session.getStringExtra("zoom.serverSessionToken")!!
    }

    private fun viewModel(activity: MainEidActivity) = ViewModelProvider(activity)[FaceAuthViewModel::class.java]

    private fun navHost(activity: MainEidActivity) =
        activity.supportFragmentManager.findFragmentById(R.id.gss_eid_nav_host) as NavHostFragment

    /** A session as the liveness SDK completes it: its frames, audit images and face scan. */
    private fun completed(sessionId: String, faceScan: ByteArray = Random().nextLong().toString().toByteArray()) =
        JalvoLiaSessionResult(JalvoLiaSessionStatus.SESSION_COMPLETED_SUCCESSFULLY, arrayOf(jpegBytes()), arrayOf(jpegBytes()), faceScan)
            .also { it.setSessionData(sessionId) }

    private fun idleUntil(done: () -> Boolean) {
        // 1500 rounds of at least 10 ms give roughly 15 s before fail.
        repeat(1500) {
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return
            Thread.sleep(10)
        }
        fail("timed out")
    }

    private class RecordingCallback : JalvoLiaFaceScanResultCallback {
        /**
         * These are volatile because the processor may report from another thread while the test
         * thread polls.
         */
        @Volatile var cancelled = false
        @Volatile var retried = false
        @Volatile var progress: Float? = null
        override fun retry() { retried = true }
        override fun succeed() {}
        override fun succeed(nextStep: JalvoLiaIDScanNextStep?) {}
        override fun cancel() { cancelled = true }
        override fun uploadMessageOverride(message: String?) {}
        override fun uploadProgress(uploadProgressPercent: Float) { progress = uploadProgressPercent }
    }
}
