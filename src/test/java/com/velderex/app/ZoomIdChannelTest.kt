/*
 * Drives the zoom_id channel end to end. The tests cover its version call, and its licence check,
 * which refuses signing with error code 999. They cover signUp, which starts MainEidActivity for a
 * result and answers true or false from the result code. They also cover signing through signText
 * into a MethodResult, and logOut, which clears the stored user. Before each test the device is
 * given a secure lock screen.
 */
package com.velderex.app

import android.app.Activity
import android.app.KeyguardManager
import com.melvomex.eid.NATIONAL_CODE
import com.melvomex.eid.PHONE
import com.melvomex.eid.enrol
import com.melvomex.eid.model.User
import com.melvomex.eid.sdk.getUser
import com.melvomex.eid.sdk.signText
import com.melvomex.eid.ui.MainEidActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import unnamed.EidSession
import unnamed.MethodResult
import unnamed.SignTextListener
import unnamed.SignTextResponse

@RunWith(RobolectricTestRunner::class)
class ZoomIdChannelTest {
    private val dart = Dart()
    private val args = mapOf("license" to "a-licence", "phone" to PHONE, "nationalId" to NATIONAL_CODE)

    /**
     * The dart field is built before this runs, so the lock state is set on the already started
     * activity's keyguard.
     */
    @Before
    fun secureDevice() {
        shadowOf(dart.activity.getSystemService(KeyguardManager::class.java)).setIsDeviceSecure(true)
        shadowOf(dart.activity.getSystemService(KeyguardManager::class.java)).setIsKeyguardSecure(true)
    }

    @Test
    fun answersItsVersionAndRefusesSigningAtTheLicenceCheck() {
        assertTrue(dart.call("zoom_id", "getPlatformVersion").toString().startsWith("Android "))
        EidHost.behindLicence(dart.activity, NATIONAL_CODE, PHONE)
        // A refusal is an error envelope of code, message and details, so only the first two are
        // compared.
        val refused = dart.call("zoom_id", "sign", args + ("input" to "a text")) as List<*>
        assertEquals(listOf("999", "license is not correct"), refused.take(2))
        assertEquals("999", (dart.call("zoom_id", "sign", args) as List<*>)[0])
        val pdf = args + mapOf("inputPath" to "in.pdf", "outputPath" to "out.pdf", "x" to 1.0, "y" to 1.0, "width" to 9.0, "height" to 9.0, "page" to 0)
        assertEquals("license is not correct", (dart.call("zoom_id", "signPdfWithSignature", pdf) as List<*>)[1])
        assertEquals("notImplemented", dart.call("zoom_id", "other"))
    }

    @Test
    fun signUpStartsEnrolmentAndAnswersHowItEnded() {
        EidHost.behindLicence(dart.activity, NATIONAL_CODE, PHONE)
        // Clears any stored user so that signUp starts the enrolment screen.
        User().clear()
        val signUp = args + mapOf("faceAuthenticate" to true, "autoAddress" to false)
        for ((resultCode, answer) in listOf(Activity.RESULT_OK to true, Activity.RESULT_CANCELED to false)) {
            // A zero wait returns at once; "pending" shows the reply is held until the started
            // screen returns.
            assertEquals("pending", dart.call("zoom_id", "signUp", signUp, waitMs = 0))
            val started = shadowOf(dart.activity).nextStartedActivityForResult
            assertEquals(MainEidActivity::class.java.name, started.intent.component?.className)
            // The enrolment screen is started with request code 100.
            assertEquals(100, started.requestCode)
            // Delivering the result lets await drain the looper until the reply arrives: RESULT_OK
            // gives true, RESULT_CANCELED gives false.
            shadowOf(dart.activity).receiveResult(started.intent, resultCode, null)
            assertEquals(answer, dart.await())
        }
        enrol(dart.activity)
        // Once a user is enrolled, the same signUp answers error code 999 instead of starting the
        // screen.
        assertEquals("999", (dart.call("zoom_id", "signUp", signUp) as List<*>)[0])
    }

    @Test
    fun signBehindTheLicenceCheckAnswersTheSignature() {
        val user = enrol(dart.activity)
        var answer: Any? = null
        val result = object : MethodResult {
            override fun success(result: Any?) { answer = result }
            override fun error(errorCode: String?, errorMessage: String?, errorDetails: Any?) { answer = errorCode }
            override fun notImplemented() {}
        }
        val session = EidSession("a-licence", PHONE, NATIONAL_CODE, dart.activity)
        // runBlocking waits for the suspending signText, and idle(0) then runs what it queued on
        // the main looper, so answer is set before the check.
        kotlinx.coroutines.runBlocking { signText(dart.activity, true, "a text", SignTextResponse(SignTextListener(result), session)) }
        dart.idle(0)
        // An error would store only its code, which would not end with the trace id; the message
        // shows the actual answer on failure.
        assertTrue(answer.toString(), answer.toString().endsWith(":${user.traceId}"))
    }

    @Test
    fun logOutClearsTheUserAndAnswers() {
        enrol(dart.activity)
        // A decoded success envelope holding null stays null, unlike a raw null reply, which Dart
        // turns into "notImplemented".
        assertNull(dart.call("zoom_id", "logOut", args))
        assertNull(getUser().traceId)
    }
}
