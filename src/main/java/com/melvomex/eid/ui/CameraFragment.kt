/*
 * Captures one photo of an identity or national card and hands its file path to the
 * activity-scoped FaceAuthViewModel. The "action" argument picks the title, the overlay image, the
 * view-model field that gets the path and the next destination. Pressing confirm sets
 * pictureRequested and starts autofocus on a central box. PhotoCaptureListener takes a snapshot
 * once that focus succeeds, writes it to a new file and navigates on. photoPath is shared by
 * createImageFile and the listener, so the file must be created before the path is read.
 */
package com.melvomex.eid.ui

import android.graphics.PointF
import android.graphics.RectF
import android.os.Bundle
import android.os.Environment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.activityViewModels
import androidx.navigation.fragment.findNavController
import com.melvomex.eid.R
import com.melvomex.eid.base.BaseFragment
import com.otaliastudios.cameraview.CameraListener
import com.otaliastudios.cameraview.CameraView
import com.otaliastudios.cameraview.PictureResult
import com.otaliastudios.cameraview.gesture.Gesture
import com.otaliastudios.cameraview.gesture.GestureAction
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date

class CameraFragment : BaseFragment() {

    /**
     * Scoped to the hosting activity, so the card paths stored here stay readable by the other
     * fragments after navigation.
     */
    internal val viewModel: FaceAuthViewModel by activityViewModels()

    /**
     * Set only by createImageFile; it is read after the picture file is written, so it always
     * holds the newest file's path by then.
     */
    private lateinit var photoPath: String

    // Set by confirm, so that only the focus it starts takes a picture, not a tap on the preview.
    private var pictureRequested = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.gss_eid_fragment_camera, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Ties the camera to the view lifecycle, so the camera opens and closes with the view
        // rather than the fragment.
        requireView().findViewById<CameraView>(R.id.camera).setLifecycleOwner(viewLifecycleOwner);

        // A missing "action" gives a null string here, and equals then returns false, so none of
        // these three branches runs and the layout's defaults stay.
        if (arguments?.getString("action").equals("front")){
            requireView().findViewById<TextView>(R.id.gss_eid_title).setText(getString(R.string.gss_eid_front_national_card_capture_message))
            requireView().findViewById<ImageView>(R.id.gss_eid_img_avatar).visibility= View.VISIBLE
            requireView().findViewById<ImageView>(R.id.gss_eid_img_barcod).visibility= View.GONE

        }

        if (arguments?.getString("action").equals("rear")){
            requireView().findViewById<TextView>(R.id.gss_eid_title).setText(getString(R.string.gss_eid_barcode_national_card_capture_message))
            requireView().findViewById<ImageView>(R.id.gss_eid_img_avatar).visibility= View.GONE
            requireView().findViewById<ImageView>(R.id.gss_eid_img_barcod).visibility= View.VISIBLE

        }
        if (arguments?.getString("action").equals("identity")){
            requireView().findViewById<TextView>(R.id.gss_eid_title).setText(getString(R.string.gss_eid_identity_card_capture_message))
            requireView().findViewById<ImageView>(R.id.gss_eid_img_avatar).visibility= View.GONE
            requireView().findViewById<ImageView>(R.id.gss_eid_img_barcod).visibility= View.GONE

        }
        requireView().findViewById<Button>(R.id.btnConfirm).setOnClickListener {

            onConfirmClick()
        }


        // enable tap-to-focus feature of CameraView
        requireView().findViewById<CameraView>(R.id.camera).mapGesture(Gesture.TAP, GestureAction.AUTO_FOCUS)

        val cameraView = requireView().findViewById<CameraView>(R.id.camera)
        // The listener holds the fragment and reaches its private members, since it is a nested
        // class.
        val listener = PhotoCaptureListener(this)
        // The listener drives the rest of the flow: a successful focus started by confirm triggers
        // the snapshot, and the saved picture triggers navigation.
        cameraView.addCameraListener(listener)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    // Creates a uniquely named JPEG file in the app's pictures directory and remembers its path
    private fun createImageFile(): File {
        // Second-level precision alone could repeat a name; the random part added by
        // createTempFile keeps the names unique.
        val timestamp: String = SimpleDateFormat("yyyyMMdd_HHmmss").format(Date())
        val storageDir: File? = requireContext().getExternalFilesDir(Environment.DIRECTORY_PICTURES)
        // If getExternalFilesDir returns null, createTempFile falls back to the system temporary
        // directory.
        val photoFile = File.createTempFile("JPEG_${timestamp}_", ".jpg", storageDir)
        photoPath = photoFile.absolutePath
        return photoFile
    }

    /**
     * Turns camera events into the capture flow, with no state of its own beyond the fragment it
     * was given.
     */
    class PhotoCaptureListener(private val fragment: CameraFragment) : CameraListener() {
        override fun onPictureTaken(result: PictureResult) {
            val photoFile = fragment.createImageFile()

            // The file is written on a worker thread; the callback comes back on the looper of the
            // thread running onPictureTaken.
            result.toFile(photoFile) { file ->
                onPhotoSaved(fragment, file)
            }
        }
        private fun onPhotoSaved(fragment: CameraFragment, file: File?) {
            storePathAndNavigate(fragment, file)
        }
        /**
         * Any action other than "identity" goes to the national card screen, including a missing
         * action, which stores no path at all.
         */
        private fun storePathAndNavigate(fragment: CameraFragment, file: File?) {
            if(fragment.arguments?.getString("action").equals("front")){
                fragment.viewModel.frontCardPath= fragment.photoPath
            }

            if(fragment.arguments?.getString("action").equals("rear")){
                fragment.viewModel.rearCardPath= fragment.photoPath
            }
            if(fragment.arguments?.getString("action").equals("identity")){
                fragment.viewModel.identityCardPath= fragment.photoPath
                fragment.findNavController().navigate(R.id.gss_eid_action_gss_eid_camerafragment_to_gss_eid_captureidentitycardfragment)
            }else{
                fragment.findNavController().navigate(R.id.gss_eid_action_gss_eid_camerafragment_to_gss_eid_capturenationalcardfragment)
            }

        }

        /**
         * A failed focus takes no picture, so the user has to press confirm again. A focus that
         * confirm did not start, such as tap-to-focus, takes none either.
         */
        override fun onAutoFocusEnd(success: Boolean, point: PointF) {
            val requested = fragment.pictureRequested
            // Clearing the flag before the check means one confirm yields at most one snapshot,
            // whether or not focus succeeds.
            fragment.pictureRequested = false
            if (success && requested) {
                // once focus has settled, queue a picture snapshot on the camera engine
                val cameraView = fragment.requireView().findViewById<CameraView>(R.id.camera)
                cameraView.takePictureSnapshot()
            }
        }

    }

    private fun onConfirmClick() {
        // The flag must be set before focusing starts, so that the focus-end callback can see it.
        pictureRequested = true
        focusOnCenter()

    }



    private fun focusOnCenter() {
        val cameraView = requireView().findViewById<CameraView>(R.id.camera)

        // For a 1080×1920 view the center is (540, 960) and the half-sizes are 108 and 192, giving
        // the box (432, 768)–(648, 1152). That box is one fifth of the view in each dimension.
        val centerX = cameraView.width / 2f
        val centerY = cameraView.height / 2f
        val areaWidth = centerX / 5
        val areaHeight = centerY / 5

        val left = centerX - areaWidth
        val top = centerY - areaHeight
        val right = centerX + areaWidth
        val bottom = centerY + areaHeight

        val focusArea = RectF(left, top, right, bottom)
        val viewArea = RectF(0f, 0f, cameraView.width.toFloat(), cameraView.height.toFloat())

        // The box always lies inside a view of non-zero size. A view not yet laid out has width
        // and height 0, so viewArea is empty, contains returns false and this throws.
        if (viewArea.contains(focusArea)) {
            cameraView.startAutoFocus(focusArea)
        } else {
            throw IllegalArgumentException("Region is out of view bounds! $focusArea")
        }
    }

}
