/*
 * Keeps a media session in the playing state with playback handed to a remote volume provider, so
 * the session rather than the local stream handles volume changes while it is active. onCreate
 * builds the bridge, publishes the state to the registered callbacks and to the framework session,
 * attaches the provider and activates the session. onStartCommand stores a Messenger read from the
 * start intent. onDestroy marks the session holder destroyed, drops its callbacks and releases the
 * framework session.
 */
package com.prireren.camerawesome.buttons

import android.app.Service
import android.content.Intent
import android.media.VolumeProvider
import android.os.Build
import android.os.Handler
import android.os.IBinder
import android.os.Messenger
import android.os.RemoteException
import android.os.SystemClock
import android.support.v4.media.session.PlaybackStateCompat
import android.util.Log
import androidx.media.VolumeProviderCompat
import unnamed.BundleExtras
import unnamed.MediaBridge
import unnamed.PlaybackCallback
import unnamed.PlaybackStateApi21
import unnamed.PlaybackStateApi22
import unnamed.VolumeProviderImpl

class PlayerService : Service() {
    /**
     * Set in onCreate and read in onDestroy; if it is still null there, onDestroy releases
     * nothing.
     */
    var mediaBridge: MediaBridge? = null
    /**
     * Replaced on every start command, so only the Messenger from the latest intent is kept.
     */
    var volumeButtonsMessenger: Messenger? = null

    override fun onCreate() {
        super.onCreate()
        val bridge = MediaBridge(this)
        mediaBridge = bridge
        // Playing at position 0 with speed 0, no buffered position, actions, error or custom
        // actions, and no active queue item (-1), stamped with the current elapsed realtime.
        val state = PlaybackStateCompat(
            PlaybackStateCompat.STATE_PLAYING,
            0L,
            0L,
            0f,
            0L,
            0,
            null,
            SystemClock.elapsedRealtime(),
            ArrayList(),
            -1L,
            null,
        )
        // Publish the state to the registered callbacks and to the framework session
        val session = bridge.sessionHolder
        session.playbackState = state
        // Holding the lock keeps broadcasts one at a time, and beginBroadcast must always be
        // paired with finishBroadcast.
        synchronized(session.lock) {
            // Walks the indices from the last down to 0; a callback whose process has died throws
            // RemoteException, which is ignored so the rest still get the state.
            for (i in session.callbacks.beginBroadcast() - 1 downTo 0) {
                val callback = session.callbacks.getBroadcastItem(i) as PlaybackCallback
                try {
                    callback.onPlaybackStateChanged(state)
                } catch (e: RemoteException) {
                }
            }
            session.callbacks.finishBroadcast()
        }
        val frameworkSession = session.mediaSession
        // A new state has no cached framework object, so one is built from each compat field and
        // cached in mStateFwk for reuse.
        if (state.mStateFwk == null) {
            val builder = PlaybackStateApi21.createBuilder()
            PlaybackStateApi21.setState(builder, state.mState, state.mPosition, state.mSpeed, state.mUpdateTime)
            PlaybackStateApi21.setBufferedPosition(builder, state.mBufferedPosition)
            PlaybackStateApi21.setActions(builder, state.mActions)
            PlaybackStateApi21.setErrorMessage(builder, state.mErrorMessage)
            for (action in state.mCustomActions) {
                val actionBuilder = PlaybackStateApi21.createCustomActionBuilder(action.mAction, action.mName, action.mIcon)
                PlaybackStateApi21.setCustomActionExtras(actionBuilder, action.mExtras)
                PlaybackStateApi21.addCustomAction(builder, PlaybackStateApi21.buildCustomAction(actionBuilder))
            }
            PlaybackStateApi21.setActiveQueueItemId(builder, state.mActiveItemId)
            PlaybackStateApi22.setExtras(builder, state.mExtras)
            state.mStateFwk = PlaybackStateApi21.buildPlaybackState(builder)
        }
        frameworkSession.setPlaybackState(state.mStateFwk)
        // setPlaybackToRemote needs the framework VolumeProvider held inside this compat provider.
        val volumeProvider: VolumeProviderCompat = VolumeProviderImpl(this)
        mediaBridge?.let {
            it.sessionHolder.mediaSession.setPlaybackToRemote(volumeProvider.volumeProvider as VolumeProvider)
        }
        mediaBridge?.let {
            it.sessionHolder.mediaSession.isActive = true
            val iterator = it.activeChangeListeners.iterator()
            if (iterator.hasNext()) {
                iterator.next()
                // No active-state listener type exists, so any registered entry is invalid
                throw ClassCastException()
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        val bridge = mediaBridge
        if (bridge != null) {
            val session = bridge.sessionHolder
            // Marked destroyed before kill() unregisters every callback, so no further broadcasts
            // reach them.
            session.destroyed = true
            session.callbacks.kill()
            val frameworkSession = session.mediaSession
            // On API 27 the framework session's callback handler keeps pending messages
            if (Build.VERSION.SDK_INT == 27) {
                try {
                    // Reflection reads the private handler; any failure is only logged, so the
                    // session is still released below.
                    val callbackField = frameworkSession.javaClass.getDeclaredField("mCallback")
                    callbackField.isAccessible = true
                    val handler = callbackField.get(frameworkSession) as Handler?
                    handler?.removeCallbacksAndMessages(null)
                } catch (e: Exception) {
                    Log.w("MediaSessionCompat", "Exception happened while accessing MediaSession.mCallback.", e)
                }
            }
            // Clearing the callback before release stops further session events from reaching it.
            frameworkSession.setCallback(null)
            frameworkSession.release()
        }
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // From API 33 the Messenger is read through BundleExtras and below that through the
        // untyped getParcelable; a missing intent, extras or Messenger makes !! throw.
        volumeButtonsMessenger = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            BundleExtras.getVolumeButtonsExtra(intent!!.extras!!)!! as Messenger
        } else {
            intent!!.extras!!.getParcelable<Messenger>(
                "BROADCAST_VOLUME_BUTTONS",
            )!!
        }
        return super.onStartCommand(intent, flags, startId)
    }

    /**
     * Returns null, so the service can only be started, not bound.
     */
    override fun onBind(intent: Intent): IBinder? = null
}
