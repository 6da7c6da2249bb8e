/*
 * Each observe call reads the active network once, stores a type code and hands the cellular flag
 * to the callback. getNetworkType returns that code until stop resets it to -1.
 */
package network;

import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;

import java.util.function.Consumer;

/**
 * Reports once whether the active network is a mobile (cellular) one, and its type.
 */
public class NetworkMonitor {
    private final ConnectivityManager manager;
    private int networkType = -1;

    public NetworkMonitor(ConnectivityManager manager) {
        this.manager = manager;
    }

    public void observe(Consumer<Boolean> onResult) {
        // A null manager, no active network or missing capabilities all give false.
        Network network = manager == null ? null : manager.getActiveNetwork();
        NetworkCapabilities capabilities = network == null ? null : manager.getNetworkCapabilities(network);
        boolean mobile = capabilities != null && capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR);
        networkType = mobile ? ConnectivityManager.TYPE_MOBILE : -1;
        onResult.accept(mobile);
    }

    public int getNetworkType() {
        return networkType;
    }

    public void stop() {
        networkType = -1;
    }
}
