/*
 * Fetches one event's details over the network, turning the request queue's callback style into a
 * suspend function. It builds a JSON URL from the base and config constants plus the event id and
 * enqueues a TransferInAppNetworkRequest. It then suspends until one of the request's callbacks
 * resumes the coroutine. On success the body is parsed and mapped to EventDetailsDataModel; on
 * failure the error is thrown to the caller.
 */
package com.dranotix.presencesdk.transfer.inapp.details.remote

import android.content.Context

import com.dranotix.presencesdk.TmxGlobalConstants
import com.dranotix.presencesdk.network.TmxNetworkRequestQueue
import com.dranotix.presencesdk.transfer.inapp.common.TransferInAppNetworkRequest
import com.dranotix.presencesdk.transfer.inapp.details.data.model.EventDetailsDataModel
import com.dranotix.presencesdk.transfer.inapp.details.data.remote.EventDetailsRemote

import kotlin.coroutines.resumeWithException
import kotlin.coroutines.suspendCoroutine

/**
 * A remote Event Details api
 */
internal class EventDetailsApi(
    private val context: Context,
    private val requestQueue: TmxNetworkRequestQueue
) :
    EventDetailsRemote {
    override suspend fun fetchEventDetails(eventId: String): EventDetailsDataModel {

        // suspendCoroutine does not react to cancellation, so the caller stays suspended until one
        // of the callbacks fires.
        return suspendCoroutine { continuation ->
            val requestUrl =
                TmxGlobalConstants.TMX_BASE_URL + TmxGlobalConstants.TMX_URL_CONFIG + "/events/eventDetails/" + eventId + ".json"
            val request = TransferInAppNetworkRequest(
                context,
                requestUrl,
                {
                    // A parse or mapping exception thrown here resumes the continuation with
                    // that exception.
                    continuation.resumeWith(runCatching { it.eventDetailsFromJson().mapToData(context) })
                },
                {
                    continuation.resumeWithException(it)
                })
            requestQueue.addNewRequest(request)
        }
    }

}
