/*
 * Runs the enrolment screens end to end against the in-process server. It covers the Shahkar-level
 * flow to a finished activity and a saved user, and the same flow with the activity recreated
 * before the answer. It also covers back navigation from a step the OTP answer jumps to, and the
 * refusal of an empty phone and a wrong OTP. Each test starts from EidScreens.host, asks the SDK
 * to enrol, and opens the started MainEidActivity before driving it.
 */
package com.melvomex.eid.ui

import android.app.Activity
import android.os.Looper
import android.view.View
import com.melvomex.eid.R
import com.melvomex.eid.facade.EidModule
import com.melvomex.eid.model.IdentityCardRequest
import com.melvomex.eid.model.IndividualAndImageRequest
import com.melvomex.eid.model.SignatureRequest
import com.melvomex.eid.model.User
import com.melvomex.eid.sdk.CA_LEVEL
import com.melvomex.eid.sdk.SHAHKAR_LEVEL
import com.melvomex.eid.sdk.eidEnroll
import com.melvomex.eid.ui.EidScreens.PHONE
import com.melvomex.eid.ui.EidScreens.signIn
import com.melvomex.eid.ui.EidScreens.tap
import com.melvomex.eid.ui.EidScreens.type
import com.melvomex.eid.ui.EidScreens.waitFor
import com.melvomex.eid.ui.EidScreens.waitForScreen
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.io.IOException

@RunWith(RobolectricTestRunner::class)
class EnrolmentTest {

    @Test
    fun shahkarLevelEnrolmentRunsThroughItsScreens() {
        val caller = EidScreens.host()
        eidEnroll(caller, 100, SHAHKAR_LEVEL)
        val activity = EidScreens.open(caller).get()
        signIn(activity)
        EidScreens.nationalCardAndShahkar(activity)
        // At SHAHKAR_LEVEL the flow ends after the Shahkar step: the activity finishes with
        // RESULT_OK, and the loaded user holds that level and the typed national id.
        waitFor("the flow to end") { activity.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        val user = User().also { it.load() }
        assertEquals(SHAHKAR_LEVEL, user.levelEnroll)
        assertEquals(EidScreens.NATIONAL_ID, user.nationalId)
        // Once the user is enrolled at this level, asking again throws IOException instead of
        // opening the flow.
        assertThrows(IOException::class.java) { eidEnroll(caller, 100, SHAHKAR_LEVEL) }
    }

    @Test
    fun shahkarAnswerAfterTheScreenIsRecreatedSavesTheTypedNationalId() {
        val caller = EidScreens.host()
        eidEnroll(caller, 100, SHAHKAR_LEVEL)
        val controller = EidScreens.open(caller)
        signIn(controller.get())
        EidScreens.nationalCardAndShahkar(controller.get())
        // Recreating after the Shahkar tap means the answer reaches a new activity instance, and
        // the typed national id must still be saved.
        controller.recreate()
        waitFor("the flow to end") { controller.get().isFinishing }
        assertEquals(EidScreens.NATIONAL_ID, User().also { it.load() }.nationalId)
    }

    @Test
    fun backFromTheSignatureStepThatTheOtpLedToStaysOnTheOtpScreen() {
        val caller = EidScreens.host()
        val phone = "09350000002"
        // Every earlier step is on the server, so the OTP answer leads to the signature step
        EidScreens.signInOnServer(phone, "0098765434", withNationalCard = true)
        // Individual details, the identity card picture and the signature are posted through the
        // API, so the server's record already holds them.
        runBlocking {
            val api = EidModule.apiService.value
            val jpeg = EidScreens.jpeg()
            api.individualAndImage(IndividualAndImageRequest("1365-11-02", null, null, null, "2B98765432"))
            api.imageIdentityCard(IdentityCardRequest(jpeg))
            api.signature(SignatureRequest(jpeg))
        }
        // CA_LEVEL is requested, whose flow includes the signature step the OTP answer jumps to.
        eidEnroll(caller, 100, CA_LEVEL)
        val activity = EidScreens.open(caller).get()
        signIn(activity, phone)
        waitForScreen<SignatureFragment>(activity)
        // Back from the signature step must return to VerifyOtp, not to the steps that were
        // skipped.
        activity.onBackPressedDispatcher.onBackPressed()
        // Idling applies the back navigation before the screen is checked.
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(EidScreens.screen(activity) is VerifyOtpFragment)
    }

    @Test
    fun emptyPhoneIsRefusedAndWrongOtpShowsTheServerError() {
        val caller = EidScreens.host()
        eidEnroll(caller, 100, SHAHKAR_LEVEL)
        val activity = EidScreens.open(caller).get()
        val sendOtp = waitForScreen<SendOtpFragment>(activity)
        type(sendOtp, R.id.edt_PhoneNumber, "")
        // An empty phone hides the confirm button rather than showing an error.
        assertEquals(View.GONE, sendOtp.requireView().findViewById<View>(R.id.btnConfirm).visibility)
        type(sendOtp, R.id.edt_PhoneNumber, PHONE)
        tap(sendOtp, R.id.btnConfirm)
        val verify = waitForScreen<VerifyOtpFragment>(activity)
        // A wrong code makes the server answer with an error, which is shown as a toast.
        type(verify, R.id.gss_eid_edt_otp, "000000")
        waitFor("the server's answer") { ShadowToast.getLatestToast() != null }
        assertEquals("activation code is not correct", ShadowToast.getTextOfLatestToast())
        // After a wrong code the test must still be on the OTP screen.
        assertTrue(EidScreens.screen(activity) is VerifyOtpFragment)
    }
}
