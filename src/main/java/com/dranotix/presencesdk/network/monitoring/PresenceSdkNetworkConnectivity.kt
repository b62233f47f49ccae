/*
 * Process-wide singleton that wires one status flag, one callback and one request into a single
 * connectivity manager. Every lifecycle observer it hands out drives that same manager.
 */
package com.dranotix.presencesdk.network.monitoring

import android.content.Context
import android.net.NetworkRequest

object PresenceSdkNetworkConnectivity {
    /**
     * The flag starts as connected, so isConnectedToNetwork returns true until the last tracked
     * network is lost.
     */
    private val networkStatus = PresenceSdkNetworkStatus(true)
    private val networkCallback = PresenceSdkNetworkCallback(networkStatus)
    private val networkRequest = NetworkRequest.Builder().build()
    val connectivityManager = PresenceSdkConnectivityManager(networkStatus, networkCallback, networkRequest)

    fun getNetworkMonitoringLifeCycleObserver(context: Context): NetworkMonitoringLifecycleObserver {
        return NetworkMonitoringLifecycleObserver(context, connectivityManager)
    }
}
