package com.dranotix.presencesdk.network.monitoring

import android.net.ConnectivityManager
import android.net.Network

internal class PresenceSdkNetworkCallback internal constructor(
    private val networkStatus: PresenceSdkNetworkStatus
) :
    ConnectivityManager.NetworkCallback() {
    private val availableNetworks = mutableSetOf<Network>()

    /**
     * Status changes come from system callbacks, while readers see only the last value written.
     */
    override fun onAvailable(network: Network) {
        super.onAvailable(network)

        availableNetworks.add(network)
        networkStatus.isConnected = true
    }

    override fun onLost(network: Network) {
        super.onLost(network)

        availableNetworks.remove(network)
        networkStatus.isConnected = availableNetworks.isNotEmpty()
    }

    /**
     * Called on unregistering: no onLost comes while unregistered, and registering again reports
     * every network still available through onAvailable.
     */
    internal fun clearNetworks() = availableNetworks.clear()
}
