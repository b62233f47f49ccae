/*
 * Tracks whether a network is connected and lets worker threads block until it is. The
 * connectivity broadcast receiver and setConnected both update the flag under one lock and wake
 * every waiter. The constructor seeds the flag from the current active network, treating no
 * network as disconnected.
 */
package com.torsano.daemon

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager
import com.torsano.config.LoggingService
import java.util.concurrent.locks.Condition
import java.util.concurrent.locks.ReentrantLock
import kotlin.concurrent.withLock

internal class NetworkConnectivityMonitor(context: Context, private val loggingService: LoggingService) {
    private var connected: Boolean = false
    private val lock = ReentrantLock()
    private val condition: Condition = lock.newCondition()
    private val connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager

    init {
        context.registerReceiver(object : BroadcastReceiver() {
            override fun onReceive(context: Context?, intent: Intent?) {
                val networkInfo = connectivityManager.activeNetworkInfo
                // A null network info counts as disconnected.
                val isConnected = networkInfo?.isConnected == true
                lock.withLock {
                    connected = isConnected
                    condition.signalAll()
                }
            }
        }, IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION))
        val currentNetworkInfo = connectivityManager.activeNetworkInfo
        setConnected(currentNetworkInfo?.isConnected ?: false)
    }

    fun awaitConnection() {
        lock.withLock {
            // The loop rechecks after each wakeup, so a signal that reports a disconnect puts the
            // thread back to sleep.
            while (!connected) {
                loggingService.verbose("No network - sleeping", "InteractionsDaemon")
                condition.await()
            }
            loggingService.verbose("Is Connected", "InteractionsDaemon")
        }
    }

    fun setConnected(connectivity: Boolean) {
        lock.withLock {
            connected = connectivity
            condition.signalAll()
        }
    }
}
