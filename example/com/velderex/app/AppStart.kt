package com.velderex.app

import android.app.Activity
import android.app.KeyguardManager
import android.graphics.Bitmap
import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import com.otaliastudios.cameraview.CameraView
import com.otaliastudios.cameraview.HostCamera
import java.io.ByteArrayOutputStream
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import org.json.JSONObject
import org.junit.Test
import org.junit.runner.JUnitCore
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import unnamed.MethodCall
import unnamed.StandardCodec
import java.time.Duration
import kotlin.system.exitProcess

/**
 * Host stand-in, not part of the app: starts MainActivity under Robolectric (the Android host) and
 * plays the Dart side from standard input, one line each:
 *   <channel> <method> [JSON arguments]   a call from Dart; its reply is printed
 *   touch down|move|up|cancel [obscured]  a touch delivered to the activity as Android would
 *   wait <ms>                             lets the device clock run
 *   lock secure|none                      sets the host's lock screen (PIN/pattern/password or none)
 *   eid behind-licence <nationalId> <phone>  sets the eID SDK up as init leaves it after its
 *                                         licence check (which refuses every licence), for tries
 *   ui show | ui type <id> <text> | ui click <id> | ui draw <id>
 *                                         on the top screen: print its texts, type, click, draw a stroke
 *   camera                                the visible camera hands over a picture, as a device's would
 * {otp:<phone>} in a line stands for the code of the last SMS that the server sent to that phone.
 * Activities that the app starts are started as Android would, and their results are delivered.
 * The eID server stand-in (EidHost) starts first; the OTPs it "sends by SMS" are printed.
 * What the app sends to Dart and every toast it shows are printed.
 */
@RunWith(RobolectricTestRunner::class)
class AppStart {
    /**
     * Kept from the last "touch down" so that later move, up and cancel events carry the same down
     * time. Before any down it is 0.
     */
    private var downTime = 0L

    @Test
    fun start() {
        // A device that has been up for a while, not one that booted a moment ago.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1))
        println("eID server stand-in at ${EidHost.start().baseUrl}")
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val messenger = activity.engine.dartExecutor.binaryMessenger
        // Every message the app sends to Dart is printed, and returning null means Dart never
        // replies.
        messenger.dart = java.util.function.BiFunction { channel, message ->
            val call = StandardCodec.INSTANCE.decodeMethodCall(message)
            println("to Dart: $channel ${call.method} ${JSONObject.wrap(call.value)}")
            null as java.nio.ByteBuffer?
        }
        activity.flutterView.setOnTouchListener { _, ev ->
            println("view got ${MotionEvent.actionToString(ev.actionMasked)}"); true
        }
        println("started ${activity.javaClass.name}")
        // -1 marks the root screen: nothing started it for a result, so no result is delivered for
        // it.
        screens += activity to -1
        // The user has let the app use the camera.
        shadowOf(activity.application).grantPermissions(android.Manifest.permission.CAMERA)
        var toasts = 0
        for (input in generateSequence(::readLine)) {
            // Codes are filled in before splitting, so {otp:...} may sit inside the JSON
            // arguments.
            val line = Regex("\\{otp:(\\d+)}").replace(input) { EidHost.server.lastOtp(it.groupValues[1]).toString() }
            // limit = 3 keeps the JSON arguments whole, spaces included, as the third word.
            val words = line.trim().split(Regex("\\s+"), limit = 3)
            when {
                words[0].isEmpty() || words[0].startsWith("#") -> continue
                words[0] == "wait" -> shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(words[1].toLong()))
                words[0] == "lock" -> shadowOf(activity.getSystemService(KeyguardManager::class.java)).run {
                    setIsDeviceSecure(words[1] == "secure"); setIsKeyguardSecure(words[1] == "secure") }
                // Split again with limit 4 so that text typed by "ui type" keeps its spaces.
                words[0] == "ui" -> ui(line.trim().split(Regex("\\s+"), limit = 4).drop(1))
                // first throws if no CameraView on the top screen is shown.
                words[0] == "camera" -> views(screens.last().first.window.decorView).filterIsInstance<CameraView>().first { it.isShown }.let {
                    val picture = Bitmap.createBitmap(640, 400, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.rgb(40, 90, 160)) }
                    HostCamera.shoot(it, ByteArrayOutputStream().also { out -> picture.compress(Bitmap.CompressFormat.JPEG, 90, out) }.toByteArray(), 640, 400) }
                words[0] == "touch" -> touch(activity, words[1], line.contains("obscured"))
                // The third word holds "<nationalId> <phone>". Without a phone, null is passed.
                words[0] == "eid" && words.getOrNull(1) == "behind-licence" -> words[2].split(" ").let {
                    println("eID SDK set up behind the licence check: ${EidHost.behindLicence(activity, it[0], it.getOrNull(1))}") }
                else -> call(messenger, words[0], words.getOrElse(1) { "" }, words.getOrNull(2))
            }
            settle()
            val shown = ShadowToast.shownToastCount()
            // Only the latest toast is printed, even when several appeared since the last line.
            if (shown > toasts) println("toast: ${ShadowToast.getTextOfLatestToast()}")
            toasts = shown
        }
        println("end of input")
    }

    private val screens = mutableListOf<Pair<Activity, Int>>()

    /** Lets the app's work run (real time for the network) until it rests, starts what it started, returns results. */
    private fun settle() {
        // Returns once the main looper has stayed idle for 400 ms, or after 15 s in any case. A
        // looper that is busy every 300 ms runs to the 15 s cap.
        var quietSince = System.currentTimeMillis()
        val until = quietSince + 15_000
        while (System.currentTimeMillis() - quietSince < 400 && System.currentTimeMillis() < until) {
            if (!shadowOf(Looper.getMainLooper()).isIdle) quietSince = System.currentTimeMillis()
            shadowOf(Looper.getMainLooper()).idle()
            // Real sleeps give network threads time to post their results back.
            Thread.sleep(10)
            shadowOf(screens.last().first).nextStartedActivityForResult?.let {
                // An intent without a component is only printed, and no activity is started for
                // it.
                if (it.intent.component == null) return@let println("asked Android: ${it.intent.action}")
                val next = Robolectric.buildActivity(Class.forName(it.intent.component!!.className).asSubclass(Activity::class.java), it.intent).setup().get()
                screens += next to it.requestCode
                println("started ${next.javaClass.name}")
            }
            val (top, requestCode) = screens.last()
            if (top.isFinishing && screens.size > 1) {
                screens.removeAt(screens.size - 1)
                println("finished ${top.javaClass.simpleName} with result ${shadowOf(top).resultCode}")
                // Only a screen started for a result (requestCode >= 0) hands its result to the
                // screen below.
                if (requestCode >= 0) shadowOf(screens.last().first).receiveResult(top.intent, shadowOf(top).resultCode, shadowOf(top).resultIntent)
            }
        }
    }

    private fun views(view: View): List<View> = listOf(view) + ((view as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { views(g.getChildAt(it)) } } ?: emptyList())

    private fun ui(words: List<String>) {
        // A screen that is still on its way (the network, a transition) is waited for, 10 s at most.
        val until = System.currentTimeMillis() + 10_000
        fun find() = words.getOrNull(1)?.let { name -> screens.last().first.let { it.findViewById<View>(it.resources.getIdentifier(name, "id", it.packageName)) } }
        while (words.size > 1 && find()?.isShown != true && System.currentTimeMillis() < until) settle()
        val screen = screens.last().first
        val view = find()
        when (words[0]) {
            "type" -> (view as EditText).setText(words[2])
            "click" -> if (view!!.isEnabled) view.performClick() else println("  ${words[1]} is disabled")
            "draw" -> listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP).forEachIndexed { i, action ->
                view!!.dispatchTouchEvent(MotionEvent.obtain(0, 10L * i, action, 20f + 40 * i, 20f + 15 * i, 0))
            }
            else -> views(screen.window.decorView).filter { it.isShown && it is TextView && it.text.isNotBlank() }.forEach {
                println("  ${if (it.id > 0) screen.resources.getResourceEntryName(it.id) else "-"}: ${(it as TextView).text}")
            }
        }
    }

    private fun touch(activity: MainActivity, action: String, obscured: Boolean) {
        val now = SystemClock.uptimeMillis()
        val code = when (action) {
            "down" -> MotionEvent.ACTION_DOWN.also { downTime = now }
            "move" -> MotionEvent.ACTION_MOVE
            "up" -> MotionEvent.ACTION_UP
            else -> MotionEvent.ACTION_CANCEL
        }
        val properties = arrayOf(MotionEvent.PointerProperties().apply { id = 0 })
        val coords = arrayOf(MotionEvent.PointerCoords().apply { x = 10f; y = 10f })
        // FLAG_WINDOW_IS_OBSCURED is the flag Android sets when another window covered the touched
        // one.
        val flags = if (obscured) MotionEvent.FLAG_WINDOW_IS_OBSCURED else 0
        val event = MotionEvent.obtain(downTime, now, code, 1, properties, coords, 0, 0, 1f, 1f, 0, 0, 0, flags)
        println("touch $action${if (obscured) " obscured" else ""}: ${if (activity.dispatchTouchEvent(event)) "consumed" else "not consumed"}")
    }

    private fun call(messenger: unnamed.BinaryMessenger, channel: String, method: String, args: String?) {
        // JSONTokener yields an object, array, string, number, boolean or JSONObject.NULL. With no
        // arguments, null is sent.
        val value = args?.let { org.json.JSONTokener(it).nextValue() }
        var answered = false
        val sent = messenger.dispatch(channel, StandardCodec.INSTANCE.encodeMethodCall(MethodCall(method, value))) { r ->
            answered = true
            // A null reply prints as notImplemented. A one-item envelope prints as a success, and
            // any other envelope as an error with its items joined.
            val answer = if (r == null) "notImplemented" else StandardCodec.INSTANCE.decodeEnvelope(r).let {
                if (it.size == 1) "success ${JSONObject.wrap(it[0])}" else "error ${it.joinToString(" ")}"
            }
            println("reply $channel $method: $answer")
        }
        // false from dispatch means nothing listens on the channel, so there is nothing to wait
        // for.
        if (!sent) return println("reply $channel $method: no handler on this channel")
        // An answer that comes later (e.g. when a started screen ends) is printed when it comes.
        val deadline = System.currentTimeMillis() + 10_000
        while (!answered && System.currentTimeMillis() < deadline) settle()
        if (!answered) println("reply $channel $method: none yet")
    }

    companion object {
        @JvmStatic
        fun main(args: Array<String>) {
            // Lets the runner start outside a JUnit launcher. The exit code is 1 when the test
            // failed.
            val result = JUnitCore.runClasses(AppStart::class.java)
            result.failures.forEach { println(it.trace) }
            exitProcess(if (result.wasSuccessful()) 0 else 1)
        }
    }
}
