/*
 * Starts device-credential signing from an activity. It first requires a secure lock screen and,
 * when a license is given, a valid one, throwing SecurityException otherwise. It then stores a
 * one-shot result callback in the top-level variable and adds DeviceCredentialFragment, so the
 * callback is already set when the fragment is added.
 */
package com.melvomex.eid.common

import android.app.KeyguardManager
import androidx.fragment.app.FragmentActivity
import com.melvomex.eid.ui.DeviceCredentialFragment

var deviceCredentialCallback: ((success: Boolean, throwable: Throwable?) -> Unit)? = null

fun FragmentActivity.eidSign(license: String?, callback: (v: Throwable?) -> Unit) {
    val activity = this

    val keyguardManager =
        activity.getSystemService(FragmentActivity.KEYGUARD_SERVICE) as KeyguardManager

    if (!keyguardManager.isKeyguardSecure) {

        throw SecurityException("Device must have pin or pattern")
    }

    if (license != null) {
        Config.apiKey = license
        if (!Config.keyIsValid(activity)) {
            throw SecurityException("license is not correct")
        }
    }

    // Clears itself after one call, so a later result can't reach this caller.
    deviceCredentialCallback = { success, error ->
        if (!success) {
            callback(error!!)
        } else {
            callback(null)
        }
        deviceCredentialCallback = null
    }

    val devCred = DeviceCredentialFragment()

    activity.supportFragmentManager
        .beginTransaction()
        .add(devCred, "eid")
        .commit()

}
