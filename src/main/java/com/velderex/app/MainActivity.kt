package com.velderex.app

import android.os.Bundle
import android.os.SystemClock
import android.util.Log
import android.view.MotionEvent
import android.widget.Toast
import unnamed.ActivityBase
import unnamed.EngineConnection
import unnamed.MethodChannel
import unnamed.NotImplementedHandler
import unnamed.PluginRegistrant

/**
 * This activity adds security features
 * to prevent screen overlay attacks on Android.
 */
class MainActivity: ActivityBase() {
    /**
     * The Dart side must open a channel with exactly this name to get overlay events.
     */
    val securityChannelName = "com.velderex/security"
    var methodChannel: MethodChannel? = null
    /**
     * Set when a gesture starts and kept until that gesture ends, so every event of the gesture is
     * handled the same way.
     */
    var overlayTouchBlocked = false
    /**
     * Starting at 0 lets the first warning show, except within 3 seconds of boot.
     */
    var lastWarningTime: Long = 0

    /**
     * Configures the Flutter engine with our custom channel
     */
    override fun configureFlutterEngine(flutterEngine: EngineConnection) {        
        // Register the plugins unless the engine is provided by the host
        val delegate = this.delegate
        // A null delegate is treated as an engine that is not from the host.
        if (delegate == null || !delegate.state.isEngineFromHost) {
            PluginRegistrant.registerWith(flutterEngine)
        }
        
        // Register method channel for security events
        methodChannel = MethodChannel(flutterEngine.dartExecutor.binaryMessenger, securityChannelName).apply {
            setMethodCallHandler(NotImplementedHandler())
        }
    }

    /**
     * Enhanced touch event handling to prevent overlay attacks
     */
    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        // Check if the window is currently obscured by another window (overlay)
        val isWindowObscured = (ev.flags and MotionEvent.FLAG_WINDOW_IS_OBSCURED) != 0
        
        // If we detect a touch and the window is obscured, it might be an overlay attack
        if (ev.actionMasked == MotionEvent.ACTION_DOWN) {
            // The decision is made only on ACTION_DOWN and applies to the whole gesture.
            overlayTouchBlocked = isWindowObscured
            
            // Show warning if we detect an obscured touch
            if (isWindowObscured) {
                showOverlayWarning()
                // Consuming the down event means no view ever sees this gesture.
                return true // Block this touch
            }
        } 
        
        // For ongoing touches, use the same filtering decision as the initial touch
        else if (overlayTouchBlocked) {
            // Clearing the flag on UP or CANCEL lets the next gesture be judged on its own.
            if (ev.actionMasked == MotionEvent.ACTION_UP || 
                ev.actionMasked == MotionEvent.ACTION_CANCEL) {
                overlayTouchBlocked = false
            }
            return true // Block all move/up events for blocked touches
        }
        
        // If touch is obscured
        if (isWindowObscured) {
            // Create a cancelled version of the event to avoid processing by Flutter
            val cancelEvent = MotionEvent.obtain(ev)
            // Views that already got the earlier events receive a cancel, so they drop the gesture
            // instead of completing it.
            cancelEvent.action = MotionEvent.ACTION_CANCEL
            super.dispatchTouchEvent(cancelEvent)
            // The copy from obtain must be recycled here. The original event belongs to the
            // caller.
            cancelEvent.recycle()
            
            // An UP ends the gesture, so there is nothing left to block. Any other action blocks
            // the rest of the gesture.
            if (ev.actionMasked == MotionEvent.ACTION_UP) {
                overlayTouchBlocked = false
            } else {
                overlayTouchBlocked = true
            }
            
            showOverlayWarning()
            return true
        }

        // If we're not blocking this touch, let it pass through
        return super.dispatchTouchEvent(ev)
    }
    
    /**
     * Shows a warning when potential overlay attack is detected
     */
    fun showOverlayWarning() {
        // The log entry is written for every blocked event. Only the toast and channel call are
        // throttled.
        Log.w("Security", "Touch event blocked due to overlay")
        
        // Throttle warnings to not flood the user
        val currentTime = SystemClock.elapsedRealtime()
        // For example, warnings at 10000 ms and 12000 ms show once, and a third at 13000 ms shows
        // again.
        if (currentTime - lastWarningTime < 3000) { // Only show warnings every 3 seconds
            return
        }
        lastWarningTime = currentTime
        
        // Show a brief Toast warning to the user
        Toast.makeText(this, "Security warning: Overlay detected. Action blocked.", 
                      Toast.LENGTH_SHORT).show()
                      
        // Notify the app
        methodChannel?.invokeMethod("overlayDetected", null, null)
    }
    
    /**
     * Make the window's decor view filter touches while it is obscured
     * to help prevent overlay attacks
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        
        // Make the window prevent overlay touches
        window.decorView.filterTouchesWhenObscured = true
    }
}
