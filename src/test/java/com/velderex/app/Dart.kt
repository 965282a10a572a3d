package com.velderex.app

import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import unnamed.MethodCall
import unnamed.StandardCodec
import java.nio.ByteBuffer
import java.time.Duration

/** Plays the Dart side for the tests: the started activity, calls on its channels, touches. */
class Dart {
    val activity: MainActivity
    val toDart = mutableListOf<String>()

    init {
        // A device that has been up for a while: the 3 s warning throttle counts from boot.
        idle(60_000)
        // setup() takes the activity through create, start and resume, so its engine and views
        // exist before any call.
        activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // Records each message the app sends towards Dart as "channel method" and replies with no
        // data.
        activity.engine.dartExecutor.binaryMessenger.dart = java.util.function.BiFunction { channel, message ->
            toDart += "$channel ${StandardCodec.INSTANCE.decodeMethodCall(message).method}"
            null as ByteBuffer?
        }
    }

    /**
     * Holds "pending" until the dispatch callback sets it; a null set by the callback means the
     * handler answered notImplemented.
     */
    private var reply: Any? = null

    /** The reply: "notImplemented", "no handler", "pending", or the decoded envelope (one value, or code/message/details). */
    fun call(channel: String, method: String, args: Any? = null, waitMs: Long = 30_000): Any? {
        // Reset first, so a reply left from the previous call is not taken for this one.
        reply = "pending"
        val message = StandardCodec.INSTANCE.encodeMethodCall(MethodCall(method, args))
        if (!activity.engine.dartExecutor.binaryMessenger.dispatch(channel, message) { reply = it }) return "no handler"
        return await(waitMs)
    }

    /** Waits for the reply to the last call. */
    fun await(waitMs: Long = 30_000): Any? {
        val deadline = System.currentTimeMillis() + waitMs
        // Handlers answer on the main looper, so it is idled until a reply comes. With waitMs 0
        // the loop never runs and "pending" comes back at once.
        while (reply == "pending" && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(5)
        }
        return when (val r = reply) {
            // A one-element envelope is a success value; a longer one is an error as code, message
            // and details.
            null -> "notImplemented"
            is ByteBuffer -> StandardCodec.INSTANCE.decodeEnvelope(r).let { if (it.size == 1) it[0] else it.toList() }
            else -> r
        }
    }

    /**
     * One pointer at (5, 5), with down and event time both now. The obscured flag is what a view
     * with filterTouchesWhenObscured drops. Returns whether the activity consumed the event.
     */
    fun touch(action: Int, obscured: Boolean): Boolean {
        val properties = arrayOf(MotionEvent.PointerProperties().apply { id = 0 })
        val coords = arrayOf(MotionEvent.PointerCoords().apply { x = 5f; y = 5f })
        val now = SystemClock.uptimeMillis()
        val flags = if (obscured) MotionEvent.FLAG_WINDOW_IS_OBSCURED else 0
        return activity.dispatchTouchEvent(MotionEvent.obtain(now, now, action, 1, properties, coords, 0, 0, 1f, 1f, 0, 0, 0, flags))
    }

    /**
     * Advances the paused main looper's clock by ms and runs the tasks that fall due; 0 runs only
     * what is already due.
     */
    fun idle(ms: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))
}
