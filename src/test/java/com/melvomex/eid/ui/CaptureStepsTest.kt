/*
 * Drives the CA-level enrolment through its capture screens in Robolectric. The flow goes through
 * sign-in and the national card, the individual details with the Persian date picker, the identity
 * card picture and a drawn signature. It ends at the SignCsr form, which yields a certificate
 * issued by the in-process server's CA. The EidScreens helpers idle the main looper until a screen
 * or condition appears, so each tap is followed by a wait for the next screen before its views are
 * touched. Smaller tests cover the empty signature pad, picture resizing and the date picker's
 * 30th and 31st days.
 */
package com.melvomex.eid.ui

import android.app.Activity
import android.graphics.Bitmap
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import android.widget.NumberPicker
import androidx.navigation.Navigation
import com.melvomex.eid.R
import com.melvomex.eid.common.resize
import com.melvomex.eid.common.util.PersianCalendar
import com.melvomex.eid.model.User
import com.melvomex.eid.model.UserState
import com.melvomex.eid.sdk.CA_LEVEL
import com.melvomex.eid.sdk.eidEnroll
import com.melvomex.eid.sdk.eidEnrollWithoutIdentify
import com.melvomex.eid.sdk.getCertificate
import com.melvomex.eid.ui.EidScreens.tap
import com.melvomex.eid.ui.EidScreens.type
import com.melvomex.eid.ui.EidScreens.waitFor
import com.melvomex.eid.ui.EidScreens.waitForScreen
import com.melvomex.eid.ui.view.InstantAutoComplete
import com.melvomex.eid.ui.view.PersianDatePickerWithDay
import com.melvomex.eid.ui.view.silkysignature.UI.SilkySignaturePad
import com.velderex.app.EidHost
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.io.File
import kotlinx.coroutines.runBlocking
import java.security.cert.X509Certificate

@RunWith(RobolectricTestRunner::class)
class CaptureStepsTest {

    @Test
    fun caLevelPassesTheCaptureStepsAndSignCsrStoresACertificate() {
        val caller = EidScreens.host()
        // eidEnroll starts an activity for result from caller, and open builds MainEidActivity
        // from that intent so the flow runs as the SDK launched it.
        eidEnroll(caller, 100, CA_LEVEL)
        val activity = EidScreens.open(caller).get()
        EidScreens.signIn(activity)
        EidScreens.nationalCardAndShahkar(activity)

        val individual = waitForScreen<IndividualFragment>(activity)
        tap(individual, R.id.edt_birthDate)
        // The picker is a fragment tagged dialog in the parent fragment manager; its dialog shows
        // only after the looper runs, so the test waits for it before touching its number pickers.
        waitFor("the date picker") { (individual.parentFragmentManager.findFragmentByTag("dialog") as? DatePickerFragment)?.dialog?.isShowing == true }
        val picker = (individual.parentFragmentManager.findFragmentByTag("dialog") as DatePickerFragment).dialog!!
        // Persian calendar year 1370, month 6, day 15 are set on the pickers, and the select
        // button then confirms the choice.
        picker.findViewById<NumberPicker>(R.id.yearNumberPicker).value = 1370
        picker.findViewById<NumberPicker>(R.id.monthNumberPicker).value = 6
        picker.findViewById<NumberPicker>(R.id.dayNumberPicker).value = 15
        picker.findViewById<View>(R.id.date_picker_select_btn).performClick()
        type(individual, R.id.edt_serialNumber, "1A23456789")
        tap(individual, R.id.btnConfirm)

        val identity = waitForScreen<CaptureIdentityCardFragment>(activity)
        EidScreens.takePicture(activity, identity, R.id.cvIdentity)
        // The capture screen is fetched again after the camera returns instead of reusing the
        // fragment from before the camera step.
        val identityAgain = waitForScreen<CaptureIdentityCardFragment>(activity)
        // The test waits for confirm to become enabled, since the picture is handled after the
        // camera screen closes.
        waitFor("the identity card picture") { identityAgain.requireView().findViewById<View>(R.id.btnConfirm).isEnabled }
        tap(identityAgain, R.id.btnConfirm)

        val signature = waitForScreen<SignatureFragment>(activity)
        // A four-point stroke makes the pad non-empty; the empty case is covered by
        // emptySignaturePadIsRefused.
        draw(signature.requireView().findViewById(R.id.signature_pad))
        tap(signature, R.id.btnConfirm)
        waitForScreen<FaceDetectFragment>(activity)
        // Confirming the signature writes gss_eid_signature.png, the same file the visible PDF
        // signature reads.
        assertTrue(File(activity.filesDir, "gss_eid_signature.png").length() > 0)

        // The face step is its own issue: the flow is entered again after it.
        Navigation.findNavController(activity, R.id.gss_eid_nav_host).navigate(R.id.gss_eid_signcsrfragment)
        val signCsr = waitForScreen<SignCsrFragment>(activity)
        // First name and postal code are already filled in when the screen opens; they are checked
        // before being typed again.
        assertEquals("Ali", signCsr.requireView().findViewById<EditText>(R.id.edt_name).text.toString())
        assertEquals("1234567890", signCsr.requireView().findViewById<EditText>(R.id.edt_postalCode).text.toString())
        // State and city are drop-downs filled from the server, and pick waits for each list to
        // load before choosing its first entry.
        pick(signCsr.requireView().findViewById(R.id.input_state))
        pick(signCsr.requireView().findViewById(R.id.input_city))
        type(signCsr, R.id.edt_name, "Ali")
        type(signCsr, R.id.edt_lastName, "Rezaei")
        type(signCsr, R.id.edt_address, "Azadi St. 10, Tehran")
        type(signCsr, R.id.edt_postalCode, "1234567890")
        type(signCsr, R.id.edt_email, "ali@example.com")
        type(signCsr, R.id.edt_HomeNumber, "02112345678")
        // The checkbox is ticked as a user would tick it before confirming.
        tap(signCsr, R.id.gss_eid_checkbox)
        tap(signCsr, R.id.btnConfirm)
        // Success finishes the activity with RESULT_OK and leaves the user Registered at CA_LEVEL,
        // with a certificate that verifies against the server CA's public key.
        waitFor("the flow to end") { activity.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        val user = User().also { it.load() }
        assertEquals(UserState.Registered, user.state)
        assertEquals(CA_LEVEL, user.levelEnroll)
        val certificate = getCertificate() as X509Certificate
        certificate.verify(EidHost.server.ca.caCert.publicKey)
    }

    @Test
    fun emptySignaturePadIsRefused() {
        val caller = EidScreens.host()
        // Enrolment without identification opens straight on the signature step, so there is no
        // sign-in here.
        eidEnrollWithoutIdentify(caller, 100, "refresh", "access")
        val activity = EidScreens.open(caller).get()
        val signature = waitForScreen<SignatureFragment>(activity)
        tap(signature, R.id.btnConfirm)
        // Confirming an untouched pad shows the toast and keeps the signature screen.
        assertEquals("امضا نمی تواند خالی باشد", ShadowToast.getTextOfLatestToast())
        assertTrue(EidScreens.screen(activity) is SignatureFragment)
    }

    @Test
    fun capturedPicturesKeepTheirRatioWithinTheBounds() = runBlocking {
        // resize keeps the aspect ratio inside the bounds. 300×400 into 120×120 scales by 120/400
        // = 0.3, giving 90×120, and 400×300 gives 120×90.
        val portrait = resize(Bitmap.createBitmap(300, 400, Bitmap.Config.ARGB_8888), 120, 120)
        assertEquals(90 to 120, portrait.width to portrait.height)
        val landscape = resize(Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888), 120, 120)
        assertEquals(120 to 90, landscape.width to landscape.height)
    }

    @Test
    fun datePickerKeepsDays30And31OfTheMonthsThatHaveThem() {
        val context = RuntimeEnvironment.getApplication()
        // Attributes set year 1402, month 1, day 31 at construction, and day 31 must survive.
        val attrs = Robolectric.buildAttributeSet().addAttribute(R.attr.selectedYear, "1402")
            .addAttribute(R.attr.selectedMonth, "1").addAttribute(R.attr.selectedDay, "31").build()
        assertEquals(31, PersianDatePickerWithDay(context, attrs).day)
        val picker = PersianDatePickerWithDay(context)
        // Day 30 of month 8 must survive when set through setDisplayPersianDate.
        picker.setDisplayPersianDate(PersianCalendar().apply { setPersianDate(1402, 8, 30) })
        assertEquals(30, picker.day)
    }

    /** Once the server's list is in the drop-down, its first entry is picked as a tap on it would. */
    private fun pick(field: InstantAutoComplete) {
        // Waits until the adapter holds at least one entry; the hint names the field in the
        // timeout message.
        waitFor("the list of ${field.hint}") { (field.adapter?.count ?: 0) > 0 }
        // Passing false for filter sets the text without filtering the list.
        field.setText(field.adapter.getItem(0).toString(), false)
        // The listener is called with null parent and view, so it has to work from position 0
        // alone.
        field.onItemClickListener.onItemClick(null, null, 0, 0)
    }

    private fun draw(pad: SilkySignaturePad) {
        // All events share one down time t, and their event times are 20 ms apart.
        val t = SystemClock.uptimeMillis()
        val points = listOf(20f to 20f, 60f to 40f, 100f to 30f, 140f to 60f)
        points.forEachIndexed { i, (x, y) ->
            val action = when (i) { 0 -> MotionEvent.ACTION_DOWN; points.lastIndex -> MotionEvent.ACTION_UP; else -> MotionEvent.ACTION_MOVE }
            pad.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20L, action, x, y, 0))
        }
    }
}
