/*
 * Streams connectivity changes to an event sink. onListen stores the sink, registers a
 * default-network callback with the ConnectivityManager held in connectivityHolder.b, and posts
 * the current network types to the main thread. onCancel unregisters that callback. As a
 * BroadcastReceiver, onReceive recomputes the types from the active network and pushes them
 * straight to the sink whenever a broadcast arrives after a sink is set. SignerVerifierBuilder.q
 * turns NetworkCapabilities into the list of types that is sent.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;

public final class NetworkStateStreamHandler extends BroadcastReceiver implements su {
    /**
     * Bound to the main looper, so the first snapshot from onListen is delivered on the UI thread.
     */
    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    public EnabledListener eventSink;
    public final SignerVerifierBuilder connectivityHolder;
    public NetworkCallbackListener networkCallback;

    /**
     * Creates a handler backed by the given connectivity holder.
     *
     * @param context The context; not used.
     * @param connectivityHolder The holder containing the connectivity manager.
     */
    public NetworkStateStreamHandler(Context context, SignerVerifierBuilder connectivityHolder) {
        this.connectivityHolder = connectivityHolder;
    }

    @Override
    public void onListen(Object arguments, EnabledListener eventSink) {
        this.eventSink = eventSink;

        // The callback is built with a reference to this handler, and it is kept so onCancel can
        // unregister the same object.
        networkCallback = new NetworkCallbackListener(this);
        SignerVerifierBuilder holder = this.connectivityHolder;

        ConnectivityManager manager = (ConnectivityManager) holder.b;

        manager.registerDefaultNetworkCallback(networkCallback);

        ConnectivityManager activeManager = (ConnectivityManager) holder.b;

        Network activeNetwork = activeManager.getActiveNetwork();
        NetworkCapabilities capabilities = activeManager.getNetworkCapabilities(activeNetwork);
        ArrayList types = SignerVerifierBuilder.q(capabilities);

        // TaskRunnable with tag 20 wraps this handler and the type list. Posting it defers
        // delivery until the main thread runs it.
        TaskRunnable task = new TaskRunnable(this , types,20);
        mainHandler.post(task);
    }

    @Override
    public void onCancel() {
        // The null check makes a cancel without a prior listen, or a second cancel, do nothing.
        // eventSink stays set.
        NetworkCallbackListener callback = this.networkCallback;
        if (callback != null) {
            ConnectivityManager manager = (ConnectivityManager) connectivityHolder.b;
            manager.unregisterNetworkCallback(callback);
            networkCallback = null;
        }
    }
    @Override
    public void onReceive(Context context, Intent intent) {
        EnabledListener sink = this.eventSink;
        // Broadcasts that arrive before onListen has set a sink are ignored.
        if (sink != null) {
            SignerVerifierBuilder holder = connectivityHolder;
            ConnectivityManager manager = (ConnectivityManager) holder.b;
            Network activeNetwork = manager.getActiveNetwork();
            NetworkCapabilities capabilities = manager.getNetworkCapabilities(activeNetwork);
            sink.c(SignerVerifierBuilder.q(capabilities));
        }
    }

}
