/*
 * Confirms the user with the device's lock-screen credential, using the platform keyguard screen
 * started for a result. The result comes back through onActivityResult and is reported through the
 * shared deviceCredentialCallback.
 */
package com.melvomex.eid.ui

import android.app.Activity
import android.app.KeyguardManager
import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.Fragment
import com.melvomex.eid.R
import com.melvomex.eid.common.deviceCredentialCallback

/**
 * Shows the system device-credential screen on first creation and reports the outcome through
 * deviceCredentialCallback as (success, error).
 */
class DeviceCredentialFragment :Fragment() {
    /**
     * This code is also checked on return; any other request code is reported as a failure, not
     * ignored.
     */
    private val keyguardRequestCode =12547

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        if (keyguardRequestCode != requestCode){
            // The callback is nullable, so with none registered every outcome here is dropped
            // silently.
            deviceCredentialCallback?.invoke(false, Exception("requestCode not correct"))
            return
        }

        if (resultCode == Activity.RESULT_OK) {
            deviceCredentialCallback?.invoke(true, null)
        } else {
            deviceCredentialCallback?.invoke(false, Exception("Device credential fail"))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Launching only when there is no saved state keeps a recreated fragment, after rotation
        // for instance, from showing the prompt a second time.
        if (savedInstanceState == null) {
            try {
                val title = getString(R.string.gss_eid_device_keyguard_title)
                val description = getString(R.string.gss_eid_device_keyguard_message)
                val manager = requireContext().getSystemService(Context.KEYGUARD_SERVICE) as KeyguardManager
                startActivityForResult(manager.createConfirmDeviceCredentialIntent(title, description), keyguardRequestCode)
            } catch (e: Exception) {
                // Any exception while building or starting the intent is reported through the same
                // failure path.
                deviceCredentialCallback?.invoke(false, e)
            }
        }
    }
}
