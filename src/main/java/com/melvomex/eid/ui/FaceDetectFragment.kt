/*
 * Runs a face scan from one button and turns the scan result into screen changes or an activity
 * result. A click asks the activity-scoped view model to start a scan, and the view model's
 * LiveData result drives the button's progress state, error retries, and how the screen finishes.
 * The "faceAuthenticate" and "cert_renew" arguments pick the scan mode and the outcome, and the
 * view model's enrollLevel and returnScanDataOnly settings also steer the outcome. After an
 * in-screen success, detectionDone changes the next click into navigation. The handlers are
 * private extension functions in the companion object, so they reach the fragment's members
 * through the receiver.
 */
package com.melvomex.eid.ui

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.ContextCompat
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Observer
import androidx.navigation.fragment.findNavController
import com.github.razir.progressbutton.bindProgressButton
import com.github.razir.progressbutton.hideProgress
import com.github.razir.progressbutton.showProgress
import com.melvomex.eid.R
import com.melvomex.eid.base.BaseFragment
import com.melvomex.eid.common.Resource
import com.melvomex.eid.model.User
import java.io.File
import java.util.UUID

class FaceDetectFragment : BaseFragment() {

    /**
     * Scoped to the host activity, so the scan state and settings are shared with it and outlive
     * this fragment's view.
     */
    private val viewModel by activityViewModels<FaceAuthViewModel>()
    /**
     * Set only by the in-screen success branch and held only in this fragment instance. While it
     * is true, a click navigates onward and does not start another scan.
     */
    private var detectionDone = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.gss_eid_fragment_face_detect, container, false)
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Binds the button so the later showProgress and hideProgress calls can animate it.
        bindProgressButton(view.findViewById<AppCompatButton>(R.id.btnFaceDetect))
        view.findViewById<AppCompatButton>(R.id.btnFaceDetect).setOnClickListener { handleFaceDetectClick() }
        // Tied to viewLifecycleOwner, so the observer is dropped with the view. A new observer
        // still receives the last stored value, which is why handled results are replaced with
        // UnState.
        viewModel.getFaceScanResultLiveData().observe(viewLifecycleOwner, Observer { handleResourceState(it) })
    }


    companion object {

        private fun FaceDetectFragment.handleFaceDetectClick() {

            if (detectionDone) {
                findNavController().navigate(R.id.gss_eid_signcsrfragment)
                return
            }

            // A missing argument compares as not true, so with no arguments the mode is "3d2d". If
            // both flags are set, "faceAuthenticate" wins and the mode is "3d3d".
            if (arguments?.getBoolean("faceAuthenticate") == true)
                viewModel.faceScanInit(requireContext(), "3d3d")
            else if (arguments?.getBoolean("cert_renew") == true)
                viewModel.faceScanInit(requireContext(), "cert_renew")
            else
                viewModel.faceScanInit(requireContext(), "3d2d")
        }

        /**
         * Outcomes are checked in order: enrollLevel 4, then faceAuthenticate, then cert_renew,
         * then returnScanDataOnly, then the in-screen success path. Only the first match runs, so a caller
         * setting several flags gets the earliest one.
         */
        private fun FaceDetectFragment.handleResourceState(resource: Resource<String>) {
            when (resource) {

                is Resource.Success -> {
                    // levelEnroll is set to 4 on every success, but it is persisted only in the
                    // enrollLevel 4 branch and the final branch.
                    val user = User()
                    user.load()
                    user.levelEnroll = 4
                    if (viewModel.enrollLevel == 4) {
                        user.save()
                        activity?.setResult(Activity.RESULT_OK, null)
                        activity?.finish()
                    } else if (arguments?.getBoolean("faceAuthenticate") == true) {
                        activity?.setResult(Activity.RESULT_OK, null)
                        activity?.finish()
                    } else if (arguments?.getBoolean("cert_renew") == true) {
                        activity?.setResult(Activity.RESULT_OK, null)
                        activity?.finish()
                        Toast.makeText(
                            requireContext(),
                            this.getString(R.string.gss_eid_success_extend_cert_mesg),
                            Toast.LENGTH_LONG
                        ).show()
                    } else if (viewModel.returnScanDataOnly == true) {
                        // Writes the scan string as UTF-8 bytes to a cache file with a random UUID
                        // name. The file's URI goes back in the result intent.
                        val cacheDir = context?.cacheDir
                        val outputFile = File(cacheDir, UUID.randomUUID().toString())
                        outputFile.outputStream().use {
                            it.write(resource.data.toByteArray())
                        }
                        val intent = Intent()
                        intent.data = Uri.fromFile(outputFile)
                        activity?.setResult(Activity.RESULT_OK, intent)
                        activity?.finish()
                    } else {
                        user.save()
                        // These !! lookups throw if the result arrives while the fragment has no
                        // view.
                        view?.findViewById<AppCompatButton>(R.id.btnFaceDetect)!!.isEnabled = true
                        // Resetting the face scan state here keeps a stale success or error from being
                        // shown again when the state is observed later.
                        viewModel.getFaceScanResultLiveData().postValue(Resource.UnState)
                        view?.findViewById<AppCompatImageView>(R.id.gss_eid_imageview)!!.setImageResource(R.drawable.gss_eid_ic_authentication)
                        view?.findViewById<AppCompatButton>(R.id.btnFaceDetect)!!.hideProgress("موفق - ادامه فرآیند")
                        view?.findViewById<TextView>(R.id.gss_eid_textview)!!.text =
                            getString(R.string.gss_eid_success_face_detect_message)
                        // From here on, the button label and the flag both point to continuing,
                        // and the next click navigates to the next screen.
                        detectionDone = true
                    }
                }


                is Resource.Loading -> {
                    // Disabling the button while loading prevents a second scan from being
                    // started.
                    view?.findViewById<AppCompatButton>(R.id.btnFaceDetect)!!.isEnabled = false
                    view?.findViewById<AppCompatButton>(R.id.btnFaceDetect)!!.showProgress {
                        buttonText = "آماده سازی ..."
                        progressColor = ContextCompat.getColor(requireContext(), R.color.gss_eid_colorPrimary)
                    }
                }


                is Resource.Error -> {
                    // Re-enables the button for a retry. The Toast appears only when the error
                    // carries a non-empty message.
                    view?.findViewById<AppCompatButton>(R.id.btnFaceDetect)!!.isEnabled = true
                    view?.findViewById<AppCompatButton>(R.id.btnFaceDetect)!!.hideProgress("سعی مجدد")
                    viewModel.getFaceScanResultLiveData().postValue(Resource.UnState)
                    if (resource.message != "")
                        Toast.makeText(context, resource.message, Toast.LENGTH_LONG).show()
                }
                else -> {}
            }
        }
    }


}
