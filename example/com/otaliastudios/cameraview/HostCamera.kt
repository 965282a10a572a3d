// Host stand-in (not part of the app): Robolectric has no camera. It plays the device's camera at
// cameraview's boundary: the CameraView's callbacks report that focus ended and then hand over the
// picture taken, as the camera engine does on a device; the listeners then run as written.
package com.otaliastudios.cameraview

import android.graphics.PointF
import com.otaliastudios.cameraview.controls.Facing
import com.otaliastudios.cameraview.controls.PictureFormat
import com.otaliastudios.cameraview.size.Size

object HostCamera {
    fun shoot(view: CameraView, jpeg: ByteArray, width: Int, height: Int) {
        // Focus ends first, at the view's centre, and only then is the picture handed over, as on
        // a device. width and height should describe the jpeg bytes; AppStart passes 640 x 400.
        view.mCameraCallbacks.dispatchOnFocusEnd(null, true, PointF(view.width / 2f, view.height / 2f))
        view.mCameraCallbacks.dispatchOnPictureTaken(PictureResult.Stub().apply {
            isSnapshot = true
            data = jpeg
            format = PictureFormat.JPEG
            size = Size(width, height)
            facing = Facing.BACK
        })
    }
}
