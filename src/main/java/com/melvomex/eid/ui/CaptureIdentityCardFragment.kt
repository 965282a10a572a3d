/*
 * Shows the card image whose path is in the shared view model, lets the user retake it and uploads
 * it on confirm. imageLiveData drives the button: Loading disables it with a progress label, and
 * Error re-enables it and shows the message. Success records level 3 on the stored user and then
 * either finishes the activity or moves on.
 */
package com.melvomex.eid.ui

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.Toast
import androidx.core.os.bundleOf
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import com.github.razir.progressbutton.bindProgressButton
import com.github.razir.progressbutton.hideProgress
import com.github.razir.progressbutton.showProgress
import com.melvomex.eid.R
import com.melvomex.eid.base.BaseFragment
import com.melvomex.eid.common.Resource
import com.melvomex.eid.common.resize
import com.melvomex.eid.model.User
import kotlinx.coroutines.launch

/**
 * First page of the identity card: taken on CameraFragment ("identity"), sent with
 * sendIdentityCardImage; level 3 ends here, higher levels go on to the signature.
 */
class CaptureIdentityCardFragment : BaseFragment() {

    /**
     * Scoped to the activity, so every fragment of the activity that asks for it gets this same
     * instance and state.
     */
    private val viewModel: FaceAuthViewModel by activityViewModels()
    private var identityBitmap: Bitmap? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? = inflater.inflate(R.layout.gss_eid_fragment_capture_identity_card, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val btnConfirm = view.findViewById<Button>(R.id.btnConfirm)
        bindProgressButton(btnConfirm)
        // Nothing is shown when no path is set or decodeFile cannot read the file.
        viewModel.identityCardPath?.let { BitmapFactory.decodeFile(it) }?.let {
            lifecycleScope.launch {
                // The button is enabled only after identityBitmap is assigned and shown, which the
                // confirm click depends on.
                identityBitmap = resize(it, 1200, 1200)
                view.findViewById<ImageView>(R.id.gss_eid_identity).setImageBitmap(identityBitmap)
                btnConfirm.isEnabled = true
            }
        }
        // Tapping the card opens the camera page with action "identity" to take the picture again.
        view.findViewById<View>(R.id.cvIdentity).setOnClickListener {
            findNavController().navigate(
                R.id.gss_eid_action_gss_eid_captureidentitycardfragment_to_gss_eid_camerafragment,
                bundleOf("action" to "identity")
            )
        }
        btnConfirm.setOnClickListener {
            // Loading is posted before the upload starts, so the button switches to its progress
            // state at once.
            viewModel.imageLiveData.postValue(Resource.Loading)
            viewModel.sendIdentityCardImage(identityBitmap!!)
        }
        viewModel.imageLiveData.observe(viewLifecycleOwner) { resource ->
            when (resource) {
                is Resource.Success -> {
                    // Reset first: LiveData keeps its last value and would deliver Success again
                    // to a new observer, for example when this view is recreated.
                    viewModel.imageLiveData.postValue(Resource.UnState)
                    // Loads the stored user, sets levelEnroll to 3 and saves it back, so the
                    // completed level persists.
                    val user = User()
                    user.load()
                    user.levelEnroll = 3
                    user.save()
                    // enrollLevel comes from MainEidActivity's extras; level 3 returns RESULT_OK
                    // with no data.
                    if (viewModel.enrollLevel == 3) {
                        activity?.setResult(Activity.RESULT_OK, null)
                        activity?.finish()
                    } else {
                        btnConfirm.hideProgress()
                        findNavController().navigate(R.id.gss_eid_signaturefragment)
                    }
                }
                is Resource.Loading -> {
                    btnConfirm.isEnabled = false
                    btnConfirm.showProgress {
                        buttonText = "ارسال ..."
                        progressColor = Color.WHITE
                    }
                }
                is Resource.Error -> {
                    btnConfirm.isEnabled = true
                    btnConfirm.hideProgress("خطا")
                    // Reset so that a recreated view doesn't show the same error again.
                    viewModel.imageLiveData.postValue(Resource.UnState)
                    Toast.makeText(context, resource.message, Toast.LENGTH_LONG).show()
                }
                else -> {}
            }
        }
    }
}
