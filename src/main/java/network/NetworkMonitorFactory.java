/*
 * Builds a NetworkMonitor around the given connectivity manager, which may be null.
 */
package network;

import android.net.ConnectivityManager;

public final class NetworkMonitorFactory {
    private NetworkMonitorFactory() {
    }

    public static NetworkMonitor create(ConnectivityManager manager) {
        return new NetworkMonitor(manager);
    }
}
