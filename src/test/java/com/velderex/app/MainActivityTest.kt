/*
 * Tests MainActivity's overlay guard and its security channel by acting as Dart through the Dart
 * helper. Each test starts a fresh activity and replaces the Flutter view's touch listener with
 * one that records action codes into seen. It then sends synthetic touches, some flagged as coming
 * through an obscured window. A gesture with any obscured event must never reach the view. It must
 * show one toast and send one overlayDetected call to Dart, and these warnings are throttled by
 * the looper clock.
 */
package com.velderex.app

import android.view.MotionEvent.ACTION_DOWN
import android.view.MotionEvent.ACTION_MOVE
import android.view.MotionEvent.ACTION_UP
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    private lateinit var dart: Dart
    private val seen = mutableListOf<Int>()

    @Before
    fun start() {
        dart = Dart()
        // The listener consumes every event, so seen holds only what got past the activity; an
        // empty list means the whole gesture was withheld.
        dart.activity.flutterView.setOnTouchListener { _, ev -> seen += ev.actionMasked; true }
    }

    @Test
    fun startsWithTheSecurityChannelAnsweringNotImplemented() {
        assertTrue(dart.activity.window.decorView.filterTouchesWhenObscured)
        // The security channel's handler replies null, which Dart reports as "notImplemented",
        // while a channel with no handler makes dispatch fail.
        assertEquals("notImplemented", dart.call("com.velderex/security", "anything"))
        assertEquals("no handler", dart.call("com.velderex/other", "anything"))
    }

    @Test
    fun obscuredGestureIsBlockedAndWarnedOnce() {
        // Blocked events still report as handled.
        assertTrue(dart.touch(ACTION_DOWN, true))
        assertTrue(dart.touch(ACTION_MOVE, false))
        assertTrue(dart.touch(ACTION_UP, false))
        // Runs what is queued on the main looper without moving the clock, so queued work has run
        // before the toast and message are checked.
        dart.idle(0)
        assertEquals(emptyList<Int>(), seen)
        assertEquals("Security warning: Overlay detected. Action blocked.", ShadowToast.getTextOfLatestToast())
        assertEquals(1, ShadowToast.shownToastCount())
        // Three blocked events give one warning: the warning goes out once per gesture.
        assertEquals(listOf("com.velderex/security overlayDetected"), dart.toDart)
        // The next gesture is judged on its own.
        dart.touch(ACTION_DOWN, false)
        assertEquals(listOf(ACTION_DOWN), seen)
    }

    @Test
    fun obscuredEventMidGestureBlocksTheRestOfTheGesture() {
        dart.touch(ACTION_DOWN, false)
        assertTrue(dart.touch(ACTION_MOVE, true))
        dart.touch(ACTION_MOVE, false)
        dart.touch(ACTION_UP, false)
        // The cancelled copy keeps the obscured flag, so the decor view filters it too.
        assertEquals(listOf(ACTION_DOWN), seen)
        assertEquals(1, dart.toDart.size)
    }

    @Test
    fun warningsAreThrottledToOneEveryThreeSeconds() {
        dart.touch(ACTION_DOWN, true); dart.touch(ACTION_UP, false)
        // Dart's setup idled 60 s, so the first warning is outside any window; 2,999 ms later is
        // still inside 3 s, so nothing new shows; one more ms reaches 3,000 and the third gesture
        // warns again.
        dart.idle(2_999)
        dart.touch(ACTION_DOWN, true); dart.touch(ACTION_UP, false)
        assertEquals(1, ShadowToast.shownToastCount())
        assertEquals(1, dart.toDart.size)
        dart.idle(1)
        dart.touch(ACTION_DOWN, true); dart.touch(ACTION_UP, false)
        assertEquals(2, ShadowToast.shownToastCount())
        assertEquals(2, dart.toDart.size)
    }
}
