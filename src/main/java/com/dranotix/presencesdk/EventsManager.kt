/*
 * Fetches the event list through the repository, parses the JSON reply into PSDKEvent objects and
 * reports the outcome to the caller's EventsListener. getEvents stores the listener in a lateinit
 * field that the shared network callback reads later, so getEvents must run before any reply is
 * handled. A second call replaces the listener for every reply handled afterwards.
 */
package com.dranotix.presencesdk

import android.content.Context
import android.text.TextUtils
import com.dranotix.presencesdk.eventlist.PSDKEvent
import com.dranotix.presencesdk.eventlist.TmxEventListRepo
import com.dranotix.presencesdk.eventlist.TmxEventListRepoImpl
import com.dranotix.presencesdk.eventlist.TmxEventListResponseBody
import com.dranotix.presencesdk.eventlist.convertToPSDKEvent
import com.dranotix.presencesdk.network.TmxNetworkRequestListener
import com.dranotix.presencesdk.network.TmxNetworkRequestQueue
import com.dranotix.presencesdk.util.Log

class EventsManager(val mContext: Context) {
    private val TAG = "EventsManager"
    private val eventListRepo: TmxEventListRepo = TmxEventListRepoImpl(mContext, TmxNetworkRequestQueue.getInstance(mContext))
    private lateinit var eventsListener: EventsListener

    fun getEvents(eventsListener: EventsListener) {
        this.eventsListener = eventsListener
        eventListRepo.getEventList(mEventsNetworkListener)
    }

    /**
     * One listener instance serves every request: successes go to handleResponse and errors go
     * straight to eventsListener.
     */
    private val mEventsNetworkListener: TmxNetworkRequestListener = object : TmxNetworkRequestListener {
        override fun onResponse(response: String?) {
            Log.d(TAG, "onResponse() called with: response = [" + response + "]")
            handleResponse(response)
        }

        override fun onError(statusCode: Int, error: String?) {
            Log.d(TAG, "onError() called with: statusCode = [" + statusCode + "], error = [" + error + "]")
            // A status of -1 with no message is only logged, and the failure callback still runs
            // with that empty or null error.
            if (statusCode == -1 && TextUtils.isEmpty(error)) {
                Log.d(TAG, "Volley reports an empty error")
            }
            eventsListener.onEventsFailure(error)
        }
    }

    private fun handleResponse(response: String?) {
        val psdkEvents = ArrayList<PSDKEvent>()
        val tmxEventListResponseBody: TmxEventListResponseBody? = TmxEventListResponseBody.fromJson(response)

        // If parsing yields null, the listener hears nothing, neither success nor failure.
        tmxEventListResponseBody?.let {
            for (event in it.events) {
                // Each event's memberIdFilter is overwritten with the same fixed value before
                // conversion.
                event.memberIdFilter = "*HOST*"

                psdkEvents.add(event.convertToPSDKEvent())
            }

            // Called once after the loop, with an empty list when the body parsed but held no
            // events.
            eventsListener.onEventsSuccess(psdkEvents)
        }


    }
}
