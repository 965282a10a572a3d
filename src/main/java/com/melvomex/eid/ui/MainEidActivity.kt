/*
 * onCreate copies the launch extras into the activity-scoped FaceAuthViewModel that the step
 * fragments share, then inflates the navigation graph and picks its start page from the flags.
 */
package com.melvomex.eid.ui

import android.os.Bundle
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.navigation.fragment.NavHostFragment
import com.melvomex.eid.R
import com.melvomex.eid.facade.EidModule
import com.melvomex.eid.model.UserInfo
import com.melvomex.eid.sdk.CA_LEVEL

/**
 * Hosts the enrolment, face and renew steps; the extras that EidSDK puts choose where the flow
 * starts and where it ends. The steps set the result; a failure here cancels.
 */
class MainEidActivity : AppCompatActivity() {
    private val viewModel by viewModels<FaceAuthViewModel>()

    override fun onCreate(savedInstanceState: Bundle?) {
        // Applied before super.onCreate and setContentView so that the layout is inflated with it;
        // 0 keeps the manifest theme.
        intent.getIntExtra("theme", 0).let { if (it != 0) setTheme(it) }
        super.onCreate(savedInstanceState)
        setContentView(R.layout.gss_eid_activity_main)
        try {
            // Missing extras become an empty bundle, so every read falls back to its default.
            val extras = intent.extras ?: Bundle()
            viewModel.keyAlias = "gss_eid"
            viewModel.phoneNumber = extras.getString("phoneNumber")
            extras.getString("nationalId")?.let { viewModel.setNationalCode(it) }
            // Defaults to CA_LEVEL when the caller gives no level.
            viewModel.enrollLevel = extras.getInt("enrollLevel", CA_LEVEL)
            viewModel.skipIdentityCheck = extras.getBoolean("forceAllLevel")
            viewModel.addressLookupEnabled = extras.getBoolean("autoAddress")
            @Suppress("DEPRECATION")
            viewModel.userInfo = extras.get("userInfo") as UserInfo?
            viewModel.returnScanDataOnly = extras.getBoolean("biometricExtraction")
            val host = supportFragmentManager.findFragmentById(R.id.gss_eid_nav_host) as NavHostFragment
            val graph = host.navController.navInflater.inflate(R.xml.gss_eid_nav_graph)
            // cert_renew, faceAuthenticate and biometricExtraction take precedence over
            // enroll_without_identify; with none of them set, the flow starts at
            // gss_eid_sendotpfragment.
            graph.setStartDestination(
                when {
                    extras.getBoolean("cert_renew") || extras.getBoolean("faceAuthenticate") ||
                        extras.getBoolean("biometricExtraction") -> R.id.gss_eid_facedetectfragment
                    extras.getBoolean("enroll_without_identify") -> R.id.gss_eid_signaturefragment
                    else -> R.id.gss_eid_sendotpfragment
                }
            )
            // The extras also become the start page's arguments.
            host.navController.setGraph(graph, extras)
        } catch (e: Exception) {
            EidModule.errorHandler?.invoke(e)
            setResult(RESULT_CANCELED)
            finish()
        }
    }
}
