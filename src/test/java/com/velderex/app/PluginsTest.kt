/*
 * Calls the util_plugin and ml_card_scanner channels as Dart would, and changes Robolectric's
 * keyguard and package signing state between calls to check each answer.
 */
package com.velderex.app

import android.app.KeyguardManager
import android.content.Context
import android.content.pm.Signature
import android.content.pm.SigningInfo
import android.os.Build
import android.util.Base64
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.util.ReflectionHelpers
import java.security.MessageDigest

@RunWith(RobolectricTestRunner::class)
class PluginsTest {
    /**
     * JUnit makes a new test instance per test, so each test gets its own started activity.
     */
    private val dart = Dart()
    private val context = dart.activity.applicationContext

    @Test
    fun utilPluginAnswersVersionLockStateAndUnknownMethods() {
        assertEquals("Android ${Build.VERSION.RELEASE}", dart.call("util_plugin", "getPlatformVersion"))
        // The Robolectric keyguard reports an insecure device until the shadow flag is set.
        assertEquals(false, dart.call("util_plugin", "isSecure"))
        shadowOf(context.getSystemService(Context.KEYGUARD_SERVICE) as KeyguardManager).setIsDeviceSecure(true)
        assertEquals(true, dart.call("util_plugin", "isSecure"))
        assertEquals("notImplemented", dart.call("util_plugin", "other"))
    }

    @Test
    fun utilPluginSignatureIsTheBase64Sha1OfTheSigningCertificate() {
        // The package info has no signing info yet, so getSignature answers null.
        assertEquals(null, dart.call("util_plugin", "getSignature"))
        val certificate = Signature(byteArrayOf(1, 2, 3, 4))
        val signingInfo = ReflectionHelpers.callConstructor(SigningInfo::class.java)
        shadowOf(signingInfo).setSignatures(arrayOf(certificate))
        // Changes the package info that the package manager hands out, so the plugin sees this
        // certificate.
        shadowOf(context.packageManager).getInternalMutablePackageInfo(context.packageName).signingInfo = signingInfo
        // SHA-1 gives 20 bytes, which Base64 without line wrapping turns into 28 characters ending
        // in one "=".
        val sha1 = MessageDigest.getInstance("SHA-1").digest(certificate.toByteArray())
        assertEquals(Base64.encodeToString(sha1, Base64.NO_WRAP), dart.call("util_plugin", "getSignature"))
    }

    @Test
    fun mlCardScannerAnswersItsVersion() {
        assertEquals("Android ${Build.VERSION.RELEASE}", dart.call("ml_card_scanner", "getPlatformVersion"))
    }
}
