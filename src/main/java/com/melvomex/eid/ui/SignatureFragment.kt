/*
 * Shows a signature pad, and when the user confirms, saves the drawn signature as a PNG file and
 * asks the shared view model to send it. The view model's signatureLiveData then drives the
 * confirm button. Loading disables it and shows a spinner. Success re-enables it and navigates to
 * the face detection screen. Error re-enables it and shows a toast. After success or error, the
 * LiveData is reset to UnState, so the outcome is handled only once.
 */
package com.melvomex.eid.ui

import android.graphics.Bitmap
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.activityViewModels
import androidx.navigation.fragment.findNavController
import com.github.razir.progressbutton.bindProgressButton
import com.github.razir.progressbutton.hideProgress
import com.github.razir.progressbutton.showProgress
import com.melvomex.eid.R
import com.melvomex.eid.base.BaseFragment
import com.melvomex.eid.common.Resource
import com.melvomex.eid.ui.view.silkysignature.UI.SilkySignaturePad
import java.io.File
import java.io.FileOutputStream
import java.io.IOException

class SignatureFragment : BaseFragment() {

    /**
     * activityViewModels scopes this instance to the host activity, so the signature state is
     * shared with other fragments of that activity and survives navigation between them.
     */
    private val viewModel: FaceAuthViewModel by activityViewModels()

     override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(
         inflater: LayoutInflater, container: ViewGroup?,
         savedInstanceState: Bundle?
    ): View? {

        return inflater.inflate(R.layout.gss_eid_fragment_signature,container,false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val btn_confirm=view.findViewById<TextView>(R.id.btnConfirm)
        // Binding attaches the progress button helper to this fragment's lifecycle, and it must
        // run before showProgress or hideProgress is called on the button.
        bindProgressButton(btn_confirm)
        view.findViewById<Button>(R.id.gss_eid_button_signature_clear).setOnClickListener(::onClearClicked)
        view.findViewById<Button>(R.id.btnConfirm).setOnClickListener(::onConfirmClicked)

        // Observing with viewLifecycleOwner removes the observer when the view is destroyed, and a
        // new view re-subscribes and receives the latest value.
        viewModel.signatureLiveData.observe(viewLifecycleOwner,::onResourceChanged)
    }

    private fun onResourceChanged(resource: Resource<*>) {
        handleResource(resource)
    }

    private fun clearSignature() {
        val signPadView = view!!.findViewById<SilkySignaturePad>(R.id.signature_pad)
        signPadView.clear()
    }

    /**
     * Only Success, Loading and Error change the UI; UnState and any other state are ignored,
     * which leaves the button as it is.
     */
    private fun handleResource(resource: Resource<*>){
        if (resource is Resource.Success){
            val btnConfirmState=view!!.findViewById<Button>(R.id.btnConfirm)
            btnConfirmState.isEnabled=true
            findNavController().navigate(R.id.gss_eid_facedetectfragment)
            // Resetting to UnState matters because a re-created view receives the latest value
            // again, and without the reset it would replay Success and navigate a second time.
            viewModel.signatureLiveData.postValue(Resource.UnState)
            val btn_confirm = view!!.findViewById<TextView>(R.id.btnConfirm)
            btn_confirm.hideProgress()
        }else if (resource is Resource.Loading){
            val btnConfirmState=view!!.findViewById<Button>(R.id.btnConfirm)
            btnConfirmState.isEnabled=false
            val btn_confirm = view!!.findViewById<TextView>(R.id.btnConfirm)
            // While sending, the button is disabled and shows a fixed label with a white spinner,
            // so repeated taps cannot start a second send.
            btn_confirm.showProgress {
                buttonText = "ارسال ..."
                progressColor = Color.WHITE
            }
        }else if(resource is Resource.Error){
            val btnConfirmState=view!!.findViewById<Button>(R.id.btnConfirm)
            btnConfirmState.isEnabled=true
            val btn_confirm = view!!.findViewById<TextView>(R.id.btnConfirm)
            btn_confirm.hideProgress("خطا")
            viewModel.signatureLiveData.postValue(Resource.UnState)
            val toast = Toast.makeText(context, resource.message, Toast.LENGTH_LONG)
            toast.show()
        }
    }

    private fun onClearClicked(view: View) {
        clearSignature()
    }

    private fun onConfirmClicked(view: View) {
        saveSignature()
    }

    private fun saveSignature() {
        val signPadView = view!!.findViewById<SilkySignaturePad>(R.id.signature_pad)
        // An empty pad only shows a warning, and nothing is written or sent.
        if (signPadView.isEmpty) {
            val toast = Toast.makeText(context, "امضا نمی تواند خالی باشد", Toast.LENGTH_LONG)
            toast.show()
        } else {
            // BACKGOUND IS TRANSPARENT = ALPHA
            val transparentBitmap: Bitmap = signPadView.transparentSignatureBitmap
            val fileName = "gss_eid_signature.png"
            // The fixed name in the app's private files directory means each confirm overwrites
            // the previous signature file.
            val file = File(requireContext().filesDir, fileName)
            var stream: FileOutputStream? = null
            try {
                stream = FileOutputStream(file)
                // PNG is lossless, so the quality value is ignored, and the transparent background
                // is kept.
                transparentBitmap.compress(Bitmap.CompressFormat.PNG, 90, stream)
                stream.close()
            } catch (e: IOException) { // Catch the exception
                e.printStackTrace()
                // Without the saved file the signature is not sent and the user is told.
                Toast.makeText(context, e.message, Toast.LENGTH_LONG).show()
                return
            }finally {
                stream?.close()
            }

            // This is reached only after the file was written, and it sends signatureBitmap, a
            // separate getter from the transparent bitmap saved above.
            viewModel.sendSignature(signPadView.signatureBitmap)

        }
    }


}
