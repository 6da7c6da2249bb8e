/*
 * Exposes device connectivity as a cold Flow of Booleans. Each collection registers its own
 * callback for internet-capable Wi-Fi or cellular networks, sends true when any matching network
 * becomes available and false when any one is lost, and unregisters when collection stops.
 */
package app.connectivity

import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.net.NetworkRequest
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.callbackFlow

class ConnectionFlow(private val context: Context) : Flow<Boolean> {

    /**
     * If no matching network exists at registration, nothing is emitted until one appears, so a
     * collector may start with no value.
     */
    private val connectivityFlow = callbackFlow {
        val connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager

        val callback = object : ConnectivityManager.NetworkCallback() {
            override fun onAvailable(network: Network) {
                trySend(true)
            }

            override fun onLost(network: Network) {
                trySend(false)
            }
        }

        val networkRequest = NetworkRequest.Builder()
            .addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
            .addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
            .addTransportType(NetworkCapabilities.TRANSPORT_CELLULAR)
            .build()

        connectivityManager.registerNetworkCallback(networkRequest, callback)

        // Holds the flow open until the collector cancels, then unregisters, so each callback
        // lives exactly as long as its collection.
        awaitClose { connectivityManager.unregisterNetworkCallback(callback) }
    }

    override suspend fun collect(collector: FlowCollector<Boolean>) {
        connectivityFlow.collect(collector)
    }

}
