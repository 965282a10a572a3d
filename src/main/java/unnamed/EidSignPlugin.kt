/*
 * Bridges the "zoom_id" method channel to an external eID SDK for enrollment, an enrollment check,
 * text signing, visual PDF signing and logout. While attached to an activity, it keeps that
 * activity and registers for activity results. Enrollment replies later: signUp stores its result,
 * and onActivityResult answers it for request code 100. Text and PDF signing hand the result to
 * listener objects, so those branches reply from SDK callbacks rather than inline.
 */
package unnamed

import android.app.Activity
import android.content.Intent
import android.os.Build
import androidx.fragment.app.FragmentActivity
import com.melvomex.eid.model.Config
import com.melvomex.eid.model.SignaturePosition
import com.melvomex.eid.sdk.CA_LEVEL
import com.melvomex.eid.sdk.eidEnroll
import com.melvomex.eid.sdk.eidSignText
import com.melvomex.eid.sdk.eidSignWithVisualPdf
import com.melvomex.eid.sdk.init
import com.melvomex.eid.sdk.logOut
import java.io.File
import java.io.IOException

/** EidSignPlugin */
class EidSignPlugin : EnginePlugin, MethodCallHandler, ActivityAware,
    ActivityResultListener {


    /**
     * The plugin needs a FragmentActivity, the type of activity that the binding holds.
     */
    private var activity: FragmentActivity? = null

    /**
     * Only request code 100, the one signUp starts, is answered: true for RESULT_OK and false
     * otherwise. The method returns false in every case, so the result is never reported as
     * handled.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?): Boolean {

        if (requestCode == 100) {
            if (resultCode == Activity.RESULT_OK) {
                // pendingResult is set by signUp; a code-100 result arriving with none stored
                // throws NullPointerException.
                pendingResult!!.success(true)
            } else {
                pendingResult!!.success(false)
            }

        }


        return false
    }

    /**
     * The activity is left in place here; reattaching overwrites it.
     */
    override fun onDetachedFromActivityForConfigChanges() {

    }

    override fun onReattachedToActivityForConfigChanges(binding: ActivityPluginBinding) {
        // Also registers this listener with the new binding.
        onAttachedToActivity(binding)
    }

    override fun onDetachedFromActivity() {
        // After this, every branch that uses activity!! throws NullPointerException.
        activity = null
    }

    override fun onAttachedToActivity(binding: ActivityPluginBinding) {

        activity = binding.activity
        // Without this registration, the enrollment outcome never reaches onActivityResult.
        binding.addActivityResultListener(this)
    }

    /**
     * Holds the result of the latest signUp until its activity result arrives; a newer signUp
     * replaces it.
     */
    private var pendingResult: MethodResult? = null

    override fun onAttachedToEngine(flutterPluginBinding: FlutterPluginBinding) {
        val channel = MethodChannel(flutterPluginBinding.binaryMessenger, "zoom_id")
        channel.setMethodCallHandler(this)
    }

    override fun onMethodCall(call: MethodCall, result: MethodResult) {
        when {
            call.method == "getPlatformVersion" -> result.success("Android ${Build.VERSION.RELEASE}")
            call.method == "signUp" -> {


                // A missing required argument throws NullPointerException before enrollment
                // starts.
                val license = call.argument<String>("license")!!
                val phone = call.argument<String>("phone")!!
                val faceAuthenticate = call.argument<Boolean>("faceAuthenticate")!!
                val autoAddress = call.argument<Boolean>("autoAddress")
                val nationalId = call.argument<String>("nationalId")!!
                val act = this.activity!!
                this.pendingResult = result

                // the error handler is created but not handed to the SDK
                EnrollErrorHandler()

                try {
                    // Request code 100 must match the check in onActivityResult for the reply to
                    // be sent.
                    eidEnroll(act, 100, CA_LEVEL, vocalGuidance = true, autoAddress = autoAddress!!)

                } catch (io: IOException) {
                    // Only IOException is answered with error code "999"; other exceptions leave
                    // this method.
                    result.error("999", io.message, io)
                }

            }
            call.method == "checkRoll" -> {

                val license = call.argument<String>("license")
                val phone = call.argument<String>("phone")
                val nationalId = call.argument<String>("nationalId")
                // The SDK is initialised with a Config of license, nationalId and phone, in that
                // order, before it is asked whether enrollment exists.
                init(this.activity!!, Config(license!!, nationalId!!, phone!!))
                val isEnroll = com.melvomex.eid.sdk.isEnroll()
                result.success(isEnroll)
            }
            call.method == "sign" -> {
                try {
                    val license = call.argument<String>("license")
                    val phone = call.argument<String>("phone")
                    val signText = call.argument<String>("input")
                    val nationalId = call.argument<String>("nationalId")



                    val session = EidSession(license!!, phone!!,nationalId!!, activity!!)

                    // The Flutter result is passed into the listener; this branch replies directly
                    // only on an exception.
                    val listener = SignTextListener(result)


                    session.let {
                        eidSignText(
                            signText!!,
                            activity!!,
                            true,
                            SignTextResponse(listener, session)
                        )
                    }
                }catch (ex:Exception){
                    ex.printStackTrace()
                    val message = ex.message
                    result.error("999",message,ex)
                }
            }
            call.method == "signPdfWithSignature" -> {
                val license = call.argument<String>("license")!!
                val phone = call.argument<String>("phone")!!
                val nationalId = call.argument<String>("nationalId")!!
                val inputPath = call.argument<String>("inputPath")!!
                val outputPath = call.argument<String>("outputPath")!!
                // Dart numbers arrive as Double and are narrowed to Float for SignaturePosition;
                // page must arrive as an Int.
                val x = call.argument<Double>("x")!!
                val y = call.argument<Double>("y")!!
                val width = call.argument<Double>("width")!!
                val height = call.argument<Double>("height")!!
                val page = call.argument<Int>("page")!!


                // This branch has no try block, so a missing argument or an absent activity throws
                // out of onMethodCall.
                val session = EidSession(license, phone,nationalId, activity!!)
                val listener = SignPdfListener(result)


                session.let {
                    eidSignWithVisualPdf(
                        inFile = File(inputPath),
                        outFile = File(outputPath),
                        signaturePosition = SignaturePosition(
                            x.toFloat(),
                            y.toFloat(),
                            width.toFloat(),
                            height.toFloat(),
                            page
                        ),
                        activity = activity!!,
                        callback = SignPdfResponse(session, listener)
                    )
                }
            }

            call.method == "logOut" -> {

                val license = call.argument<String>("license")!!
                val phone = call.argument<String>("phone")!!
                val nationalId = call.argument<String>("nationalId")!!
                val act = this.activity!!
                // Replies with null once the SDK logOut call returns.
                logOut()
                result.success(null)
            }
            else -> result.notImplemented()
        }
    }

    /**
     * The channel is a local in onAttachedToEngine, so no reference remains here to clear.
     */
    override fun onDetachedFromEngine(binding: FlutterPluginBinding) {

    }
}
