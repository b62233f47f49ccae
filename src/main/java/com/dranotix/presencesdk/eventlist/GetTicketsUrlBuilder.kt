/*
 * Assembles the ticket URL from the base constants, a path id and a query list built in order.
 * Each query key and value is encoded with URLEncoder.
 */
package com.dranotix.presencesdk.eventlist

import com.dranotix.presencesdk.TmxGlobalConstants
import java.net.URLEncoder

/**
 * The URL of the tickets of one event or order: {base}/events/securetickets/{id}.json with the order
 * ids, tap ids and device flags as query.
 */
object GetTicketsUrlBuilder {

    @JvmStatic
    fun buildCompleteEventTicketsUrl(
        isHost: Boolean,
        eventId: String,
        hostOrders: List<TmxEventListResponseBody.HostOrder>?,
        tapEventId: String?,
        isSeriesChild: Boolean,
        orderId: String,
        memberId: String?,
        barcodeEnabled: Boolean,
        isNfcSupported: Boolean,
        hostEnvironment: String?
    ): String {
        // An empty eventId falls back to orderId as the path id; the id itself is not encoded.
        val id = if (eventId.isNotEmpty()) eventId else orderId
        val query = ArrayList<Pair<String, String>>()
        if (isHost) {
            // Host requests only. The non-null order ids of hostOrders are joined by commas, or
            // orderId is used alone when hostOrders is null or has none. For example, ids A and B
            // become orderIds%5B%5D=A%2CB after encoding.
            val orderIds = hostOrders?.mapNotNull { it.mOrderId }?.takeIf { it.isNotEmpty() } ?: listOf(orderId)
            query.add("orderIds[]" to orderIds.joinToString(","))
            hostOrders?.mapNotNull { it.mLegacyOrderId }?.takeIf { it.isNotEmpty() }?.let {
                query.add("tapOrderIds[]" to it.joinToString(","))
            }
        }
        if (isSeriesChild && !tapEventId.isNullOrBlank()) query.add("tapEventIds[]" to tapEventId)
        if (!memberId.isNullOrBlank()) query.add("memberId" to memberId)
        // Always present, so the query after "?" is never empty. For example, a non-host call with
        // eventId E1 and no optional values ends in E1.json?barcodeV2=true&nfcCapableDevice=false.
        query.add("barcodeV2" to barcodeEnabled.toString())
        query.add("nfcCapableDevice" to isNfcSupported.toString())
        if (!hostEnvironment.isNullOrBlank()) query.add("env" to hostEnvironment)
        val queryString = query.joinToString("&") { "${URLEncoder.encode(it.first, "utf-8")}=${URLEncoder.encode(it.second, "utf-8")}" }
        return TmxGlobalConstants.TMX_BASE_URL + TmxGlobalConstants.TMX_URL_CONFIG +
            "/events/securetickets/" + id + ".json?" + queryString
    }
}
