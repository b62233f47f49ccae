package com.dranotix.presencesdk.network.monitoring

import android.net.ConnectivityManager
import android.net.Network

internal class PresenceSdkNetworkCallback internal constructor(
    private val networkStatus: PresenceSdkNetworkStatus
) :
    ConnectivityManager.NetworkCallback() {
    /**
     * Status changes come from system callbacks, while readers see only the last value written.
     */
    override fun onAvailable(network: Network) {
        super.onAvailable(network)

        networkStatus.isConnected = true
    }

    override fun onLost(network: Network) {
        super.onLost(network)

        networkStatus.isConnected = false
    }
}
