/*
 * Handles message 1 on a session's looper: it snapshots the holder's callback and handler under
 * lock, then runs a pending playback state query with the sending user set.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import androidx.media.MediaSessionManager;

public final class MediaSessionHandler extends Handler {
    public final SessionHolder owner;

    public MediaSessionHandler(SessionHolder owner, Looper looper) {
        super(looper);
        this.owner = owner;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what != 1) return;

        MediaSessionCallback callback;
        SessionHolder ownerRef;
        Handler localHandler;
        // Reading both under the lock gives a matching callback and handler pair even while
        // another thread replaces them.
        synchronized (owner.lock) {
            callback = owner.sessionRef.get();
            ownerRef = owner;
            localHandler = ownerRef.handler;
        }

        // Drops the message if the reference is empty or the callback now belongs to another
        // holder.
        if (callback == null || ownerRef != callback.getOwner()) return;

        if (localHandler != null) {
            callback.setUser(
                    (MediaSessionManager.RemoteUserInfo) msg.obj);

            SessionHolder holder = owner;
            if (holder.pending) {
                holder.pending = false;
                // Clearing pending and removing queued message 1 folds repeated requests into this
                // one query.
                localHandler.removeMessages(1);
                callback.getPlaybackState();
            }
            // Resetting the user limits it to this dispatch.
            callback.setUser(null);
        }
    }
}
