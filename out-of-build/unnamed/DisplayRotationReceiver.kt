/*
 * Turns the activity's display rotation and configuration orientation into a DeviceOrientation,
 * and pushes it to a stream listener when it changes. onListen stores the sink. Each configuration
 * broadcast recomputes the orientation and posts changed values on the main thread, and onCancel
 * drops the sink.
 */
package unnamed

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.res.Configuration
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.view.Display
import android.view.Surface
import android.view.WindowManager
import androidx.fragment.app.FragmentActivity

class DisplayRotationReceiver(val activity: FragmentActivity) : BroadcastReceiver(),
    StreamHandler {
    var callback: StreamSink? = null
    var lastOrientation: DeviceOrientation? = null
    var registered: Boolean = false

    /**
     * Picks portrait or landscape from the configuration, then splits by rotation: 0 or 90 gives
     * UP or LEFT, and any other rotation gives DOWN or RIGHT. For example, landscape at
     * ROTATION_270 yields LANDSCAPE_RIGHT, and an undefined orientation gives PORTRAIT_UP.
     */
    fun currentOrientation(): DeviceOrientation {
        val display: Display
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            display = activity.getDisplay()!!
        } else {
            display = (activity.getSystemService(Context.WINDOW_SERVICE) as WindowManager)
                .getDefaultDisplay()
        }
        val rotation = display.getRotation()
        when (activity.getResources().getConfiguration().orientation) {
            Configuration.ORIENTATION_PORTRAIT -> return if ((rotation == Surface.ROTATION_0 ||
                rotation == Surface.ROTATION_90)
            ) DeviceOrientation.PORTRAIT_UP
            else DeviceOrientation.PORTRAIT_DOWN

            Configuration.ORIENTATION_LANDSCAPE -> return if ((rotation == Surface.ROTATION_0 ||
                rotation == Surface.ROTATION_90)
            ) DeviceOrientation.LANDSCAPE_LEFT
            else DeviceOrientation.LANDSCAPE_RIGHT

            else -> return DeviceOrientation.PORTRAIT_UP
        }
    }

    override fun onCancel() {
        callback = null
    }

    override fun onReceive(context: Context?, intent: Intent?) {
        val orientation = currentOrientation()
        // lastOrientation starts null, so the first broadcast always emits and later ones emit
        // only on change. The posted lambda reads callback when it runs, so a cancel before then
        // sends nothing.
        if (orientation != lastOrientation) {
            Handler(Looper.getMainLooper()).post { callback?.success(orientation.serialize()) }
        }
        lastOrientation = orientation
    }

    override fun onListen(arguments: Any?, callback: StreamSink) {
        this.callback = callback
    }

    companion object {
        val configChangedFilter: IntentFilter =
            IntentFilter(Intent.ACTION_CONFIGURATION_CHANGED)
    }
}
