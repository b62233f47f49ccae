/*
 * Receives geofence broadcasts from Google Play location services and passes valid events to
 * GeofenceManager. getPendingIntent supplies the broadcast PendingIntent that is registered to
 * deliver those events here.
 */
package com.belravel.nba.mobile.geofence

import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.google.android.gms.location.GeofencingEvent
import com.belravel.common.android.util.DLog
import kotlin.jvm.JvmStatic

class GeofenceReceiver : BroadcastReceiver() {

    private val TAG = "GeofenceReceiver"

    override fun onReceive(context: Context, intent: Intent) {
        val geofencingEvent = GeofencingEvent.fromIntent(intent)
        // fromIntent yields null when the intent carries no geofencing event, and such broadcasts
        // are ignored.
        if (geofencingEvent != null) {
            DLog.v(TAG, "Geofence intent service woke up")

            if (geofencingEvent.hasError()) {
                DLog.v(
                    TAG,
                    "Geofence event failed with error code:${geofencingEvent.errorCode}")
                // Errored events are only logged and never reach GeofenceManager.
                return
            }

            GeofenceManager.processGeofenceRegions(context, geofencingEvent)
        }
    }

    companion object {

        @JvmStatic
        fun getPendingIntent(context: Context): PendingIntent {
            val geofencingIntent = Intent(context, GeofenceReceiver::class.java)
            // FLAG_UPDATE_CURRENT reuses one PendingIntent across calls, and FLAG_MUTABLE lets the
            // system add event data to it.
            return PendingIntent.getBroadcast(
                context,
                14,
                geofencingIntent,
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_MUTABLE
            )
        }
    }
}
