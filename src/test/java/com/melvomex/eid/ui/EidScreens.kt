/*
 * Shared steps for the enrolment screen tests. host puts the app behind the licence check, reports
 * the keyguard as secure and returns a plain activity for the SDK to start from. open then builds
 * MainEidActivity from the intent the SDK started for result. The screen helpers read the nav
 * host's primary fragment, and waitFor drives the main looper until a condition holds, so callers
 * wait for each screen before typing or tapping on it. signInOnServer does through the API what
 * signIn does through the screens, for tests that begin further into the flow.
 */
package com.melvomex.eid.ui

import android.app.Activity
import android.app.KeyguardManager
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.os.Looper
import android.view.View
import android.widget.EditText
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.NavHostFragment
import org.robolectric.RuntimeEnvironment
import com.melvomex.eid.R
import com.melvomex.eid.facade.EidModule
import com.melvomex.eid.model.ImageNationalCardRequest
import com.melvomex.eid.model.SendOtpRequest
import com.melvomex.eid.model.ValidationRequest
import com.orhanobut.hawk.Hawk
import com.otaliastudios.cameraview.CameraView
import com.otaliastudios.cameraview.HostCamera
import com.velderex.app.EidHost
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import kotlinx.coroutines.runBlocking
import java.io.ByteArrayOutputStream
import java.util.Base64

/** What the enrolment tests do on the screens: start behind the licence check, type, tap, wait. */
object EidScreens {
    /**
     * Same values as the PHONE and NATIONAL_CODE constants that enrol uses.
     */
    const val PHONE = "09120000001"
    const val NATIONAL_ID = "0012345679"

    fun host(): Activity {
        val context: Context = RuntimeEnvironment.getApplication()
        // Passes null for national code and phone, unlike enrol and FaceStepTest, which pass the
        // test person's.
        EidHost.behindLicence(context, null, null)
        // Robolectric's keyguard is not secure by default, and these flows run with it reported
        // secure.
        shadowOf(context.getSystemService(KeyguardManager::class.java)!!).setIsKeyguardSecure(true)
        return Robolectric.buildActivity(Activity::class.java).setup().get()
    }

    fun open(caller: Activity): ActivityController<MainEidActivity> {
        // This fails if caller has started nothing for result, so the SDK call must come before
        // open.
        val started: Intent = shadowOf(caller).nextStartedActivityForResult.intent
        return Robolectric.buildActivity(MainEidActivity::class.java, started).setup()
    }

    /**
     * The current screen is the nav host's primary navigation fragment; the !! fails while none is
     * set.
     */
    fun screen(activity: MainEidActivity): Fragment =
        (activity.supportFragmentManager.findFragmentById(R.id.gss_eid_nav_host) as NavHostFragment)
            .childFragmentManager.primaryNavigationFragment!!

    /**
     * The main looper is idled before each check so posted work runs first; it polls every 20 ms
     * and throws after 30 s.
     */
    fun waitFor(what: String, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 30_000
        while (true) {
            shadowOf(Looper.getMainLooper()).idle()
            if (condition()) return
            check(System.currentTimeMillis() < end) { "timed out waiting for $what" }
            Thread.sleep(20)
        }
    }

    inline fun <reified F : Fragment> waitForScreen(activity: MainEidActivity): F {
        // A screen counts as reached only while the activity is not finishing and the fragment has
        // a view, so its views can be looked up at once.
        waitFor(F::class.java.simpleName) { !activity.isFinishing && screen(activity) is F && screen(activity).view != null }
        return screen(activity) as F
    }

    /**
     * requireView throws if the fragment has no view yet.
     */
    fun type(screen: Fragment, id: Int, text: String) = screen.requireView().findViewById<EditText>(id).setText(text)

    fun tap(screen: Fragment, id: Int) = screen.requireView().findViewById<View>(id).performClick()

    /** SendOtp and VerifyOtp with the code that the server sent: ends on the step the server's record leads to. */
    fun signIn(activity: MainEidActivity, phone: String = PHONE) {
        // No tap follows typing the OTP, so typing the server's last code for the phone is
        // expected to submit it.
        val sendOtp = waitForScreen<SendOtpFragment>(activity)
        type(sendOtp, R.id.edt_PhoneNumber, phone)
        tap(sendOtp, R.id.btnConfirm)
        val verify = waitForScreen<VerifyOtpFragment>(activity)
        type(verify, R.id.gss_eid_edt_otp, EidHost.server.lastOtp(phone)!!)
    }

    /** OTP and Shahkar done on the server for [phone], its tokens stored as the screens store them; the national card too if asked. */
    fun signInOnServer(phone: String, nationalCode: String, withNationalCard: Boolean = false) = runBlocking {
        val api = EidModule.apiService.value
        api.sendOtp(SendOtpRequest(phone))
        // validateOtp returns the shahkarToken that authorises the userShahkar call as a Bearer
        // header.
        val otp = api.validateOtp(ValidationRequest(type = "otp", phoneNumber = phone, internalTransactionId = "t", otp = EidHost.server.lastOtp(phone)))
        val tokens = api.userShahkar(ValidationRequest(nationalCode, "shahkar", phone, "t"), "Bearer ${otp.shahkarToken}")
        Hawk.put("gss_eid_token", tokens)
        // The access token from the Shahkar answer authorises the upload of both card sides.
        if (withNationalCard) api.imageNationalCard(ImageNationalCardRequest(jpeg(), jpeg()), "Bearer ${tokens.accessToken}")
    }

    /** A small JPEG, as the liveness SDK's frames and the uploaded pictures are. */
    fun jpegBytes(): ByteArray = ByteArrayOutputStream().also {
        // An 8×8 bitmap at JPEG quality 80 keeps the payload small.
        Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 80, it)
    }.toByteArray()

    fun jpeg(): String = Base64.getEncoder().encodeToString(jpegBytes())

    /** The camera step of [action] gets a picture as the device's camera would give it. */
    fun takePicture(activity: MainEidActivity, from: Fragment, cardId: Int) {
        tap(from, cardId)
        val camera = waitForScreen<CameraFragment>(activity)
        // A 640×400 grey JPEG at quality 90, handed to HostCamera.shoot with the same width and
        // height.
        val jpeg = ByteArrayOutputStream().also {
            Bitmap.createBitmap(640, 400, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.GRAY) }
                .compress(Bitmap.CompressFormat.JPEG, 90, it)
        }.toByteArray()
        HostCamera.shoot(camera.requireView().findViewById<CameraView>(R.id.camera), jpeg, 640, 400)
        // Waits until the camera screen has been left and the screen it returned to has a view.
        waitFor("the picture to come back") { screen(activity) !is CameraFragment && screen(activity).view != null }
    }

    /** Both sides of the national card, then the national id typed on Shahkar. */
    fun nationalCardAndShahkar(activity: MainEidActivity) {
        var card = waitForScreen<CaptureNationalCardFragment>(activity)
        // Front first, then rear; the capture screen is fetched again after each picture.
        takePicture(activity, card, R.id.cvFront)
        card = waitForScreen(activity)
        takePicture(activity, card, R.id.cvRear)
        card = waitForScreen(activity)
        // Waits for confirm to become enabled before tapping it.
        waitFor("both card sides") { card.requireView().findViewById<View>(R.id.btnConfirm).isEnabled }
        tap(card, R.id.btnConfirm)
        val shahkar = waitForScreen<ShahkarFragment>(activity)
        // This is the national id that EnrolmentTest expects to find saved on the user.
        type(shahkar, R.id.gss_eid_edt_national, NATIONAL_ID)
        tap(shahkar, R.id.btnConfirm)
    }
}
