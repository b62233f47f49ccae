/*
 * Sends each analytics action as an Intent through LocalBroadcastManager, so only receivers
 * registered in the same app process get it. The event id, when given, goes in the event_id extra.
 * One instance is kept per process, and it holds the application context.
 */
package com.dranotix.presencesdk.eventanalytic

import android.content.Context
import android.content.Intent
import androidx.localbroadcastmanager.content.LocalBroadcastManager

/**
 * Tells the host app, through local broadcasts com.dranotix.presencesdk.eventanalytic.action.*, what the
 * user did in the SDK's screens.
 */
class TmxProxyAnalyticsApi private constructor(private val context: Context) {

    fun screenshotTaken() = send(ACTION_SCREENSHOT_TAKEN)

    fun myTicketScreenShowed(eventId: String?) = send(ACTION_MYTICKETSCREENSHOWED, eventId)

    fun transferAccepted(eventId: String?) = send(ACTION_TRANSFERACCEPTED, eventId)

    /**
     * A null eventId leaves the extra out instead of sending it as null.
     */
    private fun send(action: String, eventId: String? = null) {
        val intent = Intent(action)
        if (eventId != null) intent.putExtra(EXTRA_EVENT_ID, eventId)
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent)
    }

    companion object {
        private const val PREFIX = "com.dranotix.presencesdk.eventanalytic.action."
        const val ACTION_SCREENSHOT_TAKEN = PREFIX + "SCREENSHOTTAKEN"
        const val ACTION_MYTICKETSCREENSHOWED = PREFIX + "MYTICKETSCREENSHOWED"
        const val ACTION_TRANSFERACCEPTED = PREFIX + "TRANSFERACCEPTED"
        const val EXTRA_EVENT_ID = "event_id"

        @Volatile
        private var instance: TmxProxyAnalyticsApi? = null

        @JvmStatic
        fun getInstance(context: Context): TmxProxyAnalyticsApi =
            instance ?: synchronized(this) {
                instance ?: TmxProxyAnalyticsApi(context.applicationContext).also { instance = it }
            }
    }
}
