/*
 * Wraps the system ConnectivityManager around one shared callback and one network request.
 * Registering starts updates into the shared status flag. Unregistering stops those updates and
 * forgets the tracked networks, and isConnectedToNetwork reads the flag. Register and unregister
 * calls must alternate, because Android rejects a callback that is registered twice or
 * unregistered while not registered.
 */
package com.dranotix.presencesdk.network.monitoring

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkRequest

class PresenceSdkConnectivityManager internal constructor(
    private val networkStatus: PresenceSdkNetworkStatus,
    private val networkCallback: PresenceSdkNetworkCallback,
    private val networkRequest: NetworkRequest
) {

    fun isConnectedToNetwork() = networkStatus.isConnected

    fun registerNetworkCallback(context: Context) {
        getConnectivityManager(context).registerNetworkCallback(networkRequest, networkCallback)
    }

    fun unRegisterNetworkCallback(context: Context) {
        getConnectivityManager(context).unregisterNetworkCallback(networkCallback)
        networkCallback.clearNetworks()
    }

    private fun getConnectivityManager(context: Context): ConnectivityManager {
        return context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
    }

}
