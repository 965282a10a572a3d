/*
 * Serves the "util_plugin" method channel. It answers with the Android release string, whether the
 * device has a secure lock, or a Base64 SHA digest of the app's first signing certificate.
 * onAttachedToEngine must run before any call, because it sets the channel and context that
 * onMethodCall reads.
 */
package unnamed

import android.app.KeyguardManager
import android.content.Context
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.content.pm.Signature
import android.os.Build
import android.util.Base64
import java.security.MessageDigest

class DeviceInfoPlugin : EnginePlugin, MethodCallHandler {

    /**
     * Both lateinit fields are set in onAttachedToEngine; reading them earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var channel: MethodChannel
    private lateinit var context: Context


    override fun onAttachedToEngine(flutterPluginBinding: FlutterPluginBinding) {
        channel = MethodChannel(flutterPluginBinding.binaryMessenger, "util_plugin")
        channel.setMethodCallHandler(this)
        context = flutterPluginBinding.applicationContext
    }

    override fun onMethodCall(call: MethodCall, result: MethodResult) {
        when {
            call.method == "getPlatformVersion" -> result.success("Android ${Build.VERSION.RELEASE}")
            call.method == "isSecure" -> {

                val keyguardManager = context.getSystemService(Context.KEYGUARD_SERVICE) as KeyguardManager

                // True when the device is secured with a PIN, pattern or password.
                var isDeviceSecured = keyguardManager.isDeviceSecure


                result.success(
                    isDeviceSecured
                )
            }
            call.method == "getSignature" -> {

                // Stays null if no certificate is found or any step throws, so Dart receives null
                // in those cases.
                var signatureStr: String? = null
                try {

                    val pm: PackageManager = context.packageManager
                    val packName = context.packageName
                    // From API 28, certificates come from signingInfo; older releases fall back to
                    // the deprecated GET_SIGNATURES flag.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {

                        // API 33 and later take the flags through a separate getPackageInfo
                        // overload rather than an int.
                        val packageInfo = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                            pm.getPackageInfo(packName, CompatFlags.packageInfoFlagsSignatures())
                        } else {

                            pm.getPackageInfo(packName, PackageManager.GET_SIGNING_CERTIFICATES)
                        }
                        val signingInfo = packageInfo.signingInfo
                        if (signingInfo != null) {
                            // With several signers, the current APK signers are used. Otherwise
                            // the rotation history is used, which lists the original certificate
                            // at index 0.
                            val signatures = if (signingInfo.hasMultipleSigners()) {
                                signingInfo.apkContentsSigners
                            } else {
                                signingInfo.signingCertificateHistory
                            }
                            if (signatures!!.size > 0) {

                                val sig = signatures[0]
                                if (sig != null) {
                                    // "SHA" gives SHA-1, a 20-byte digest, which NO_WRAP Base64
                                    // turns into a 28-character string with no line break.
                                    val md: MessageDigest = MessageDigest.getInstance("SHA")
                                    md.update(sig.toByteArray())
                                    signatureStr = Base64.encodeToString(md.digest(), Base64.NO_WRAP)

                                }
                            }
                        }
                    } else {

                        val packageInfo: PackageInfo = pm.getPackageInfo(packName, PackageManager.GET_SIGNATURES)
                        val signatures: Array<Signature>? = packageInfo.signatures

                        if (signatures != null && signatures.size > 0) {

                            val sig = signatures[0]
                            if (sig != null) {
                                val md: MessageDigest = MessageDigest.getInstance("SHA")
                                md.update(sig.toByteArray())
                                signatureStr = Base64.encodeToString(md.digest(), Base64.NO_WRAP)

                            }
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }

                result.success(signatureStr)
            }
            else -> result.notImplemented()
        }
    }

    override fun onDetachedFromEngine(binding: FlutterPluginBinding) {
        // Stops delivery of further calls to this handler.
        channel.setMethodCallHandler(null)
    }
}
