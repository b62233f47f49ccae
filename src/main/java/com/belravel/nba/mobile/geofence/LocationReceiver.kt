/*
 * Receives location update broadcasts and, when one carries a LocationResult, starts
 * YCGeofenceService in the foreground with the broadcast extras. getPendingIntent gives the
 * PendingIntent that delivers those updates here.
 */
package com.belravel.nba.mobile.geofence

import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.util.Log
import androidx.core.content.ContextCompat
import com.google.android.gms.location.LocationResult
import kotlin.jvm.JvmStatic

class LocationReceiver : BroadcastReceiver() {

    private val TAG = "LocationReceiver"
    var i = 0

    override fun onReceive(context: Context, intent: Intent) {
            // Broadcasts without a location result start nothing.
            if(LocationResult.hasResult(intent) == true){
                Log.d(TAG, "LocationReceiver triggered")
                val startIntent = Intent(context, YCGeofenceService::class.java)
                // Copying the extras hands the location data on to the service.
                intent.extras?.let {
                    startIntent.putExtras(it)
                }
                ContextCompat.startForegroundService(context, startIntent)
            }

    }

    companion object {

        @JvmStatic
        fun getPendingIntent(context: Context): PendingIntent {
            val geofencingIntent = Intent(context, LocationReceiver::class.java)
            // Uses the same flags as GeofenceReceiver's intent, with its own request code and
            // target class.
            return PendingIntent.getBroadcast(
                context,
                15,
                geofencingIntent,
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_MUTABLE
            )
        }
    }
}
