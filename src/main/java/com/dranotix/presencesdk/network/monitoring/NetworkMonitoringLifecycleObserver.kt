/*
 * Ties network monitoring to a lifecycle. The shared connectivity callback is registered on each
 * resume and unregistered on each pause, so connectivity changes are tracked only while the owner
 * is resumed.
 */
package com.dranotix.presencesdk.network.monitoring

import android.content.Context

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent

/**
 *
 * NetworkMonitoringLifecycleObserver class is responsible for notifying NetworkCallback while network
 * connection has been changed
 *
 */
class NetworkMonitoringLifecycleObserver internal constructor(
    private val context: Context,
    private val connectivityManager: PresenceSdkConnectivityManager
) :
    LifecycleObserver {

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    fun onApplicationResumed() {
        connectivityManager.registerNetworkCallback(context)
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    fun onApplicationPaused() {
        // Unregistering also clears the callback's tracked networks, and the next resume reports
        // them again.
        connectivityManager.unRegisterNetworkCallback(context)
    }
}
