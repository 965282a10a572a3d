package com.melvomex.eid.ui

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.provider.MediaStore
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import androidx.core.net.toUri
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController

import com.github.razir.progressbutton.bindProgressButton
import com.github.razir.progressbutton.hideProgress
import com.github.razir.progressbutton.showProgress
import com.melvomex.eid.R
import com.melvomex.eid.base.BaseFragment
import com.melvomex.eid.common.Config
import com.melvomex.eid.common.Resource
import com.melvomex.eid.common.resize

import java.io.File
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

import kotlinx.coroutines.launch

/**
 * requireView throws when there is no view, so these non-null accessors are only safe while the
 * fragment's view exists.
 */
private val Fragment.gss_eid_textview get() = requireView().findViewById<TextView>(R.id.gss_eid_textview)
/**
 * The two image accessors use view? instead, so a resize coroutine that finishes after the view is
 * gone sets nothing rather than throwing.
 */
private val Fragment.gss_eid_front get() = view?.findViewById<ImageView>(R.id.gss_eid_front)
private val Fragment.gss_eid_rear get() = view?.findViewById<ImageView>(R.id.gss_eid_rear)
private val Fragment.btnConfirm get() = requireView().findViewById<Button>(R.id.btnConfirm)
private val Fragment.cvFront get() = requireView().findViewById<View>(R.id.cvFront)
private val Fragment.cvRear get() = requireView().findViewById<View>(R.id.cvRear)

class CaptureNationalCardFragment : BaseFragment() {

    // Set by createImageFile to the temp file's absolute path and read back in onActivityResult
    // for request codes 100 and 101.
    private var currentPhotoPath: String? = null
    private var frontPhotoPath: String? = null
    private var rearPhotoPath: String? = null
    private var frontBitmap: Bitmap? = null
    private var rearBitmap: Bitmap? = null
    // Scoped to the activity, so the card paths and LiveData outlive this fragment's view and are
    // shared with other fragments of the same activity.
    private val viewModel: FaceAuthViewModel by activityViewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(
            R.layout.gss_eid_capture_national_card_fragment_layout,
            container,
            false
        )
    }

    @SuppressLint("SetTextI18n")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The prompt is built by concatenating two string resources around the national code,
        // which is why SetTextI18n is suppressed.
        viewModel.nationalCode?.let {
            gss_eid_textview.text =
                getString(R.string.gss_eid_please_scan_national_card_number) + viewModel.nationalCode + getString(
                    R.string.gss_eid_is_scan
                )
        }

        // View-model paths are the starting values, so images picked earlier reappear after
        // navigating away and back.
        frontPhotoPath = viewModel.frontCardPath
        rearPhotoPath = viewModel.rearCardPath

        // Saved state wins over the view model. Every key is always written in
        // onSaveInstanceState, so a null saved path replaces a non-null view-model path.
        if (savedInstanceState != null) {
            currentPhotoPath = savedInstanceState.getString("currentPhotoPath")
            frontPhotoPath = savedInstanceState.getString("frontPhotoPath")
            rearPhotoPath = savedInstanceState.getString("rearPhotoPath")
        }

        if (frontPhotoPath != null) {
            // Gallery picks are stored as URI strings and must be read through the
            // ContentResolver, because they are not files on disk.
            if (frontPhotoPath?.startsWith("content://") == true) {
                val photoUri = frontPhotoPath?.toUri()
                frontBitmap =
                    photoUri?.let { requireContext().contentResolver.openInputStream(it) }?.use { BitmapFactory.decodeStream(it) }
                // The decode above runs synchronously; only the resize to 1200 by 1200 and the
                // display run in the coroutine, which reassigns the field to the resized bitmap.
                lifecycleScope.launch {
                    frontBitmap?.let {
                        frontBitmap = resize(it, 1200, 1200)
                        gss_eid_front?.setImageBitmap(frontBitmap)
                    }
                }
            } else {
                // A file path is decoded only if the file still exists; otherwise frontBitmap
                // stays null and the image is not shown.
                val file = frontPhotoPath?.let { File(it) }
                if (file?.exists() == true) {
                    frontBitmap = BitmapFactory.decodeFile(file.absolutePath)
                    lifecycleScope.launch {
                        frontBitmap?.let {
                            frontBitmap = resize(it, 1200, 1200)
                            gss_eid_front?.setImageBitmap(frontBitmap)
                        }
                    }
                }
            }
            // This check runs before the rear image is decoded, so on a fresh restore it can still
            // see rearBitmap as null; the matching check after the rear block then enables the
            // button.
            if (rearBitmap != null && frontBitmap != null) {
                btnConfirm.isEnabled = true
            }
        }

        if (rearPhotoPath != null) {
            if (rearPhotoPath?.startsWith("content://") == true) {
                val photoUri = rearPhotoPath?.toUri()
                rearBitmap =
                    photoUri?.let { requireContext().contentResolver.openInputStream(it) }?.use { BitmapFactory.decodeStream(it) }
                lifecycleScope.launch {
                    rearBitmap?.let {
                        rearBitmap = resize(it, 1200, 1200)
                        gss_eid_rear?.setImageBitmap(rearBitmap)
                    }
                }
            } else {
                val file = rearPhotoPath?.let { File(it) }
                if (file?.exists() == true) {
                    rearBitmap = BitmapFactory.decodeFile(file.absolutePath)
                    lifecycleScope.launch {
                        rearBitmap?.let {
                            rearBitmap = resize(it, 1200, 1200)
                            gss_eid_rear?.setImageBitmap(rearBitmap)
                        }
                    }
                }
            }
            if (rearBitmap != null && frontBitmap != null) {
                btnConfirm.isEnabled = true
            }
        }

        // Binding is needed before showProgress and hideProgress can change this button's text and
        // spinner.
        bindProgressButton(btnConfirm)

        btnConfirm.setOnClickListener {
            // Both bitmaps are asserted non-null. If either was never decoded, the click throws
            // instead of sending.
            val front = frontBitmap!!
            val rear = rearBitmap!!
            viewModel.nationalCardLiveData.apply {
                // Loading is posted first so the observer disables the inputs and shows progress
                // while sendNationalCardImages runs.
                postValue(Resource.Loading)
                viewModel.sendNationalCardImages(front, rear)
            }

        }

        cvFront.setOnClickListener {
            // 100 marks the front image and 101 the rear. The gallery path adds 100, giving 200 or
            // 201.
            showImageSourceChooser(100)
        }

        cvRear.setOnClickListener {
            showImageSourceChooser(101)
        }

        // Bound to viewLifecycleOwner, so the observer is removed when the view is destroyed and
        // re-added on the next onViewCreated.
        viewModel.nationalCardLiveData.observe(viewLifecycleOwner, Observer { resource ->

            when (resource) {
                is Resource.Success<*> -> {

                    btnConfirm.isEnabled = true
                    cvFront.isEnabled = true
                    cvRear.isEnabled = true
                    // LiveData redelivers its latest value to a new observer. Resetting to UnState
                    // stops a returning view from navigating again on a stale Success.
                    viewModel.nationalCardLiveData.postValue(Resource.UnState)
                    btnConfirm.hideProgress()
                    // The inputs are re-enabled and progress is cleared before navigating, so the
                    // controls are usable again if the user comes back.
                    findNavController().navigate(R.id.gss_eid_shahkarfragment)
                }

                is Resource.Loading -> {

                    // All three controls are disabled so the images cannot be changed or resent
                    // while a send is in flight.
                    btnConfirm.isEnabled = false
                    cvFront.isEnabled = false
                    cvRear.isEnabled = false
                    btnConfirm.showProgress {

                        buttonText = "ارسال ..."
                        progressColor = Color.WHITE
                    }
                }

                is Resource.Error -> {

                    btnConfirm.isEnabled = true
                    cvFront.isEnabled = true
                    cvRear.isEnabled = true
                    btnConfirm.hideProgress("خطا")
                    // Also reset to UnState so the same error toast is not shown again when the
                    // view is recreated.
                    viewModel.nationalCardLiveData.postValue(Resource.UnState)
                    Toast.makeText(context, resource.message, Toast.LENGTH_LONG).show()
                }
                else -> {}
            }

        })

    }

    private fun showImageSourceChooser(requestCode: Int) {
        // When gallery selection is off, there is no chooser and the camera fragment opens
        // directly.
        if (!Config.mSelectImageFromGallery) {
            findNavController().navigate(
                R.id.gss_eid_action_gss_eid_capturenationalcardfragment_to_gss_eid_camerafragment,
                bundleOf("action" to if (requestCode == 100) "front" else "rear")
            )
        } else {
            // The dialog offers the camera as the positive button and the gallery as the negative
            // button.
            val alertDialog: AlertDialog.Builder = AlertDialog.Builder(requireContext())
            alertDialog.setMessage("انتخاب عکس")

            alertDialog.setPositiveButton("دوربین", DialogInterface.OnClickListener { _, _ ->
                findNavController().navigate(
                    R.id.gss_eid_action_gss_eid_capturenationalcardfragment_to_gss_eid_camerafragment,
                    bundleOf("action" to if (requestCode == 100) "front" else "rear")
                )
            })
            // The gallery result comes back with requestCode + 100. For example, tapping cvRear
            // gives 101, which becomes 201 and is handled by the rear URI branch in
            // onActivityResult.
            alertDialog.setNegativeButton(
                "گالری",
                DialogInterface.OnClickListener { dialog, which ->
                    startActivityForResult(
                        Intent(
                            Intent.ACTION_PICK,
                            MediaStore.Images.Media.EXTERNAL_CONTENT_URI
                        ), requestCode + 100
                    )
                })

            alertDialog.show()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Codes 100 and 101 are camera results written to the temp file from createImageFile, so
        // they depend on currentPhotoPath having been set before the capture started.
        if (requestCode == 100 && resultCode == Activity.RESULT_OK) {
            val file = File(currentPhotoPath)
            frontPhotoPath = currentPhotoPath
            // The new path is written back to the view model so it survives navigation, not just
            // recreation.
            viewModel.frontCardPath = frontPhotoPath
            if (file.exists()) {
                frontBitmap = BitmapFactory.decodeFile(file.absolutePath)
                lifecycleScope.launch {
                    frontBitmap?.let {
                        frontBitmap = resize(it, 1200, 1200)
                        gss_eid_front?.setImageBitmap(frontBitmap)
                    }
                }
            }
        }
        if (requestCode == 101 && resultCode == Activity.RESULT_OK) {
            val file = File(currentPhotoPath)
            rearPhotoPath = currentPhotoPath
            viewModel.rearCardPath = rearPhotoPath
            if (file.exists()) {
                rearBitmap = BitmapFactory.decodeFile(file.absolutePath)
                lifecycleScope.launch {
                    rearBitmap?.let {
                        rearBitmap = resize(it, 1200, 1200)
                        gss_eid_rear?.setImageBitmap(rearBitmap)
                    }
                }
            }
        }
        if (requestCode == 200 && resultCode == Activity.RESULT_OK) {
            // With no result intent there is nothing to decode; the method returns early and skips
            // the confirm check at the end.
            if (data == null) return
            val uri = data.data
            frontPhotoPath = uri?.toString()
            viewModel.frontCardPath = frontPhotoPath
            frontBitmap = uri?.let { requireContext().contentResolver.openInputStream(it) }
                ?.use { BitmapFactory.decodeStream(it) }
            lifecycleScope.launch {
                frontBitmap?.let {
                    frontBitmap = resize(it, 1200, 1200)
                    gss_eid_front?.setImageBitmap(frontBitmap)
                }
            }
        }
        if (requestCode == 201 && resultCode == Activity.RESULT_OK) {
            if (data == null) return
            val uri = data.data
            rearPhotoPath = uri.toString()
            viewModel.rearCardPath = rearPhotoPath
            rearBitmap = uri?.let { requireContext().contentResolver.openInputStream(it) }
                ?.use { BitmapFactory.decodeStream(it) }
            lifecycleScope.launch {
                rearBitmap?.let {
                    rearBitmap = resize(it, 1200, 1200)
                    gss_eid_rear?.setImageBitmap(rearBitmap)
                }
            }
        }
        // The button is enabled only once both sides have been decoded, whichever request
        // delivered the second one.
        if (rearBitmap != null && frontBitmap != null) {
            btnConfirm.isEnabled = true
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        // Only the first grant result is checked, so this branch assumes a single-permission
        // request.
        if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            if (ContextCompat.checkSelfPermission(
                    requireContext(),
                    Manifest.permission.CAMERA
                ) != PackageManager.PERMISSION_GRANTED
            ) {
                requestPermissions(arrayOf(Manifest.permission.CAMERA), requestCode)
            } else {
                // Continue with the camera intent (e.g., launch camera)
                val takePictureIntent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                // resolveActivity returns null when no app can handle image capture, in which case
                // nothing is launched.
                takePictureIntent.resolveActivity(requireContext().packageManager)?.also {
                    val photoFile: File? = try {
                        createImageFile()
                    } catch (ex: IOException) {
                        null
                    }
                    // The FileProvider authority is this package name plus a suffix, and it has to
                    // match a provider declared in the manifest, or getUriForFile throws.
                    val packageName = requireActivity().applicationContext.packageName

                    photoFile?.also {
                        val photoURI: Uri = FileProvider.getUriForFile(
                            requireContext(),
                            packageName + ".gss.eid",
                            it
                        )
                        takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI)
                        // The capture result comes back with the same request code used for the
                        // permission, so 100 or 101 here land in the camera branches of
                        // onActivityResult.
                        startActivityForResult(takePictureIntent, requestCode)
                    }
                }
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    @Throws(IOException::class)
    private fun createImageFile(): File {
        // Create an image file name
        val timeStamp: String = SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(Date())
        // This is the app-specific external pictures directory. If it is null, File.createTempFile
        // falls back to the system temp directory.
        val storageDir: File? = requireContext().getExternalFilesDir(Environment.DIRECTORY_PICTURES)
        // createTempFile adds a unique part between the prefix and the suffix, so two captures
        // within the same second still get distinct files.
        return File.createTempFile(
            "JPEG_${timeStamp}_", /* prefix */
            ".jpg", /* suffix */
            storageDir /* directory */
        ).apply {
            // Remember the path so the captured photo can be read in onActivityResult
            currentPhotoPath = absolutePath
        }
    }

    // These keys must match the ones read in onViewCreated, and all three are written even when
    // null.
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putString("currentPhotoPath", currentPhotoPath)
        outState.putString("frontPhotoPath", frontPhotoPath)
        outState.putString("rearPhotoPath", rearPhotoPath)
    }
}
