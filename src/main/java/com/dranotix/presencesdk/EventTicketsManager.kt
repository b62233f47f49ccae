/*
 * Fetches the tickets of one order for an event over Volley and reports them to a listener.
 * getOrderTickets stores the listener, then queues a GET whose URL is built from the event's host
 * orders, tap event id, series flag, barcode setting and NFC support. The host access token, read
 * once when the manager is built, is attached as headers. A successful response is parsed,
 * converted and handed to the listener, while a network error passes only its message on.
 */
package com.dranotix.presencesdk

import android.content.Context
import android.text.TextUtils

import com.android.volley.Request
import com.android.volley.VolleyError
import com.dranotix.presencesdk.entry.PresenceEntry
import com.dranotix.presencesdk.event_tickets.PSDKEventTicket
import com.dranotix.presencesdk.event_tickets.TmxEventTicketsResponseBody
import com.dranotix.presencesdk.eventlist.GetTicketsUrlBuilder
import com.dranotix.presencesdk.eventlist.PSDKEvent
import com.dranotix.presencesdk.eventlist.TmxEventListResponseBody
import com.dranotix.presencesdk.eventlist.convertToPSDKEventTicket
import com.dranotix.presencesdk.login.ConfigManager
import com.dranotix.presencesdk.login.TMLoginApi
import com.dranotix.presencesdk.login.TokenManager
import com.dranotix.presencesdk.network.RequestTag
import com.dranotix.presencesdk.network.TmxNetworkRequest
import com.dranotix.presencesdk.network.TmxNetworkRequestQueue
import com.dranotix.presencesdk.util.CommonUtils

internal class EventTicketsManager(val mContext: Context) {

    private val mRequestQueue: TmxNetworkRequestQueue = TmxNetworkRequestQueue.getInstance(mContext)
    /**
     * Read once when the manager is created, so this instance keeps that token; an empty token
     * leaves out the auth headers and does not flag the request as a host request.
     */
    private val mHostAccessToken: String = TokenManager.getInstance(mContext).getAccessToken(TMLoginApi.BackendName.HOST)
    /**
     * Set by getOrderTickets before the request is queued; the callbacks read whichever listener
     * was stored last, so a second call on the same manager also redirects the replies to the
     * first.
     */
    private lateinit var eventTicketsListener: EventTicketsListener

    fun getOrderTickets(mEventInfo: PSDKEvent, orderId: String, eventTicketsListener: EventTicketsListener) {
        this.eventTicketsListener = eventTicketsListener
        mRequestQueue.addNewRequest(createEventTicketsRequest(mEventInfo, orderId))
    }

    private fun createEventTicketsRequest(mEventInfo: PSDKEvent, orderId: String): TmxNetworkRequest {
        val hostOrders: List<TmxEventListResponseBody.HostOrder>? = mEventInfo.mHostOrders
        val tapEventId = mEventInfo.tapEventId
        val seriesChild = mEventInfo.isSeriesChild

        val barcodeEnabled: Boolean = ConfigManager.getInstance(mContext).mBarcodeV2Enabled
        val isNfcSupported: Boolean = PresenceEntry.shared.isNfcSupported(mContext)

        val completeUrl = GetTicketsUrlBuilder.buildCompleteEventTicketsUrl(
            true, "", hostOrders, tapEventId, seriesChild, orderId,
            null, barcodeEnabled, isNfcSupported, ConfigManager.getInstance(mContext).hostEnvironment
        )
        val request: TmxNetworkRequest = object : TmxNetworkRequest(mContext, Request.Method.GET, completeUrl, "",
            { response ->
                this@EventTicketsManager.processTicketsFromServer(response, orderId)
            }, { error ->
                this@EventTicketsManager.processError(error, orderId)
            }){
            override fun getHeaders(): Map<String, String> {
                // Starts from the base class headers, or from an empty map when those are null.
                val headers: MutableMap<String, String> = super.getHeaders() ?: HashMap<String, String>()
                if (!TextUtils.isEmpty(mHostAccessToken)) {
                    headers["Access-Token-Host"] = mHostAccessToken
                    // Outside the TEST environment the same token is also sent as a Bearer
                    // Authorization header, so token "abc" gives "Bearer abc".
                    if (TmxGlobalConstants.getEnvironment() != PresenceSDK.SDKEnvironment.TEST) {
                        val accessToken: String = java.lang.String.format("Bearer %s", mHostAccessToken)
                        headers["Authorization"] = accessToken
                    }
                }
                return headers
            }
        }

        // Marks the request as a host request only when a token exists.
        request.enableHostRequest(!TextUtils.isEmpty(mHostAccessToken))
        request.setTag(RequestTag.GET_EVENT_ORDER)
        return request
    }

    private fun processTicketsFromServer(response: String, orderId: String) {
        // An empty body returns without calling either listener method.
        if (TextUtils.isEmpty(response)) {
            return
        }

        val mTickets = ArrayList<PSDKEventTicket>()
        val eventTicketsResponses: TmxEventTicketsResponseBody? = TmxEventTicketsResponseBody.fromJson(response)

        if (eventTicketsResponses != null) {
            // Rotating entry tickets trigger a sync of the secure entry clock before the tickets
            // are reported.
            if (eventTicketsResponses.hasRotatingEntryTicket()) {
                CommonUtils.getSecureEntryClock(mContext).syncTime()
            }
            // A null parsed body or a null ticket list means the listener is never called; an
            // empty list still reaches onEventTicketsSuccess with no tickets.
            eventTicketsResponses.tickets?.run {
                map { it: TmxEventTicketsResponseBody.EventTicket ->
                    mTickets.add(it.convertToPSDKEventTicket())
                }
                eventTicketsListener.onEventTicketsSuccess(mTickets)
            }
        }
    }

    private fun processError(error: VolleyError, orderId: String) {
        // Passes only the error's message, which can be null, to the listener.
        eventTicketsListener.onEventTicketsFailure(error.message)
    }
}
