/*
 * Relays system network callbacks to a NetworkStateStreamHandler by posting work to its
 * mainHandler instead of acting on the callback thread. Availability and capability changes are
 * turned into a list of connection types and posted at once. A loss posts a separate task after a
 * delay.
 */
package unnamed;

import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;

import java.util.ArrayList;

public final class NetworkCallbackListener extends ConnectivityManager.NetworkCallback {
    public final NetworkStateStreamHandler monitor;

    public NetworkCallbackListener(NetworkStateStreamHandler networkStateStreamHandler) {
        this.monitor = networkStateStreamHandler;
    }

    @Override // android.net.ConnectivityManager.NetworkCallback
    public final void onAvailable(Network network) {
        // onAvailable carries no capabilities, so they are fetched from the ConnectivityManager
        // held by the monitor before conversion.
        ArrayList connectionTypes = ButtonsHandler.getConnectionTypes(((ConnectivityManager) this.monitor.connectivityHolder.systemService).getNetworkCapabilities(network));
        TaskRunnable taskRunnable = new TaskRunnable(this.monitor, connectionTypes, 20);
        this.monitor.mainHandler.post(taskRunnable);
    }

    @Override // android.net.ConnectivityManager.NetworkCallback
    public final void onCapabilitiesChanged(Network network, NetworkCapabilities capabilities) {
        ArrayList connectionTypes = ButtonsHandler.getConnectionTypes(capabilities);
        TaskRunnable taskRunnable = new TaskRunnable(this.monitor, connectionTypes, 20);
        this.monitor.mainHandler.post(taskRunnable);
    }

    @Override // android.net.ConnectivityManager.NetworkCallback
    public final void onLost(Network network) {
        DispatchRunnable lostTask = new DispatchRunnable(this.monitor, 19);
        // Loss is reported 500 milliseconds later rather than immediately.
        this.monitor.mainHandler.postDelayed(lostTask, 500L);
    }
}
