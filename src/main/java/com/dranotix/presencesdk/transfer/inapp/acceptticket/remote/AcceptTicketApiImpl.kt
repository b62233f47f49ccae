/*
 * Accepts an invite over the network by queueing a PATCH whose JSON body sets status to accepted,
 * then suspends the caller until the queue reports back. The success callback resumes with the
 * response string, and the error callback makes acceptTicket throw the received error.
 */
package com.dranotix.presencesdk.transfer.inapp.acceptticket.remote

import android.content.Context
import com.android.volley.Request
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.dranotix.presencesdk.TmxGlobalConstants
import com.dranotix.presencesdk.network.TmxNetworkRequestQueue
import com.dranotix.presencesdk.transfer.inapp.common.TransferInAppNetworkRequest
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlin.coroutines.suspendCoroutine

class AcceptTicketApiImpl(
    private val context: Context,
    private val requestQueue: TmxNetworkRequestQueue
) : AcceptTicketApi {

    /**
     * The id becomes the last path segment, so an id abc yields .../member/invites/abc.json after
     * the base and config prefixes.
     */
    override suspend fun acceptTicket(eventId: String): String =
        suspendCoroutine { continuation ->
            val url = TmxGlobalConstants.TMX_BASE_URL + TmxGlobalConstants.TMX_URL_CONFIG + "/member/invites/" + eventId + ".json"
            val gson = Gson()
            val parentJson = JsonObject()
            parentJson.addProperty("status", "accepted")
            val requestBody = gson.toJson(parentJson)

            val networkRequest = TransferInAppNetworkRequest(
                context = context,
                url = url,
                successCallback = { response -> continuation.resume(response) },
                errorCallback = { error -> continuation.resumeWithException(error) },
                requestBody = requestBody,
                httpMethod = Request.Method.PATCH
            )
            // This only enqueues the request, and the coroutine stays suspended until one of the
            // two callbacks fires.
            requestQueue.addNewRequest(networkRequest)
        }
}
