package com.velderex.app

import android.app.KeyguardManager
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
 * The eID server stand-in (EidHost) starts first; the OTPs it "sends by SMS" are printed.
 * What the app sends to Dart and every toast it shows are printed.
 */
@RunWith(RobolectricTestRunner::class)
class AppStart {
    private var downTime = 0L

    @Test
    fun start() {
        // A device that has been up for a while, not one that booted a moment ago.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1))
        println("eID server stand-in at ${EidHost.start().baseUrl}")
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val messenger = activity.engine.dartExecutor.binaryMessenger
        messenger.dart = java.util.function.BiFunction { channel, message ->
            val call = StandardCodec.INSTANCE.decodeMethodCall(message)
            println("to Dart: $channel ${call.method} ${JSONObject.wrap(call.value)}")
            null as java.nio.ByteBuffer?
        }
        activity.flutterView.setOnTouchListener { _, ev ->
            println("view got ${MotionEvent.actionToString(ev.actionMasked)}"); true
        }
        println("started ${activity.javaClass.name}")
        var toasts = 0
        for (line in generateSequence(::readLine)) {
            val words = line.trim().split(Regex("\\s+"), limit = 3)
            when {
                words[0].isEmpty() || words[0].startsWith("#") -> continue
                words[0] == "wait" -> shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(words[1].toLong()))
                words[0] == "lock" -> shadowOf(activity.getSystemService(KeyguardManager::class.java)).setIsDeviceSecure(words[1] == "secure")
                words[0] == "touch" -> touch(activity, words[1], line.contains("obscured"))
                words[0] == "eid" && words.getOrNull(1) == "behind-licence" -> words[2].split(" ").let {
                    println("eID SDK set up behind the licence check: ${EidHost.behindLicence(activity, it[0], it.getOrNull(1))}") }
                else -> call(messenger, words[0], words.getOrElse(1) { "" }, words.getOrNull(2))
            }
            shadowOf(Looper.getMainLooper()).idle()
            val shown = ShadowToast.shownToastCount()
            if (shown > toasts) println("toast: ${ShadowToast.getTextOfLatestToast()}")
            toasts = shown
        }
        println("end of input")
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
        val flags = if (obscured) MotionEvent.FLAG_WINDOW_IS_OBSCURED else 0
        val event = MotionEvent.obtain(downTime, now, code, 1, properties, coords, 0, 0, 1f, 1f, 0, 0, 0, flags)
        println("touch $action${if (obscured) " obscured" else ""}: ${if (activity.dispatchTouchEvent(event)) "consumed" else "not consumed"}")
    }

    private fun call(messenger: unnamed.BinaryMessenger, channel: String, method: String, args: String?) {
        val value = args?.let { org.json.JSONTokener(it).nextValue() }
        var reply: Any? = "pending"
        val sent = messenger.dispatch(channel, StandardCodec.INSTANCE.encodeMethodCall(MethodCall(method, value))) { reply = it }
        if (!sent) return println("reply $channel $method: no handler on this channel")
        val deadline = System.currentTimeMillis() + 60_000
        while (reply == "pending" && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        val answer = when (val r = reply) {
            "pending" -> "no answer"
            null -> "notImplemented"
            else -> StandardCodec.INSTANCE.decodeEnvelope(r as java.nio.ByteBuffer).let {
                if (it.size == 1) "success ${JSONObject.wrap(it[0])}" else "error ${it.joinToString(" ")}"
            }
        }
        println("reply $channel $method: $answer")
    }

    companion object {
        @JvmStatic
        fun main(args: Array<String>) {
            val result = JUnitCore.runClasses(AppStart::class.java)
            result.failures.forEach { println(it.trace) }
            exitProcess(if (result.wasSuccessful()) 0 else 1)
        }
    }
}
