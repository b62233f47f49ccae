/*
 * Persist and load build their file name with the same helper, so a load reads the file that a
 * persist wrote for the same event, order, member and ticket type. Each runs its storage call
 * inside the suspendCoroutine block and resumes with that call's result.
 */
package com.dranotix.presencesdk.event_tickets

import com.dranotix.presencesdk.datastore.TmxListDataStorage
import com.dranotix.presencesdk.eventlist.TmxEventListModel.EventInfo
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

/**
 * Tickets repository that persists the latest fetched tickets in local files
 * and loads them back from there
 */
class FileTicketsLocalRepository(private val listDataStorage: TmxListDataStorage<TmxEventTicketsResponseBody.EventTicket>) :
    TicketsLocalRepository {

    override suspend fun persistTickets(
        eventInfo: EventInfo,
        tickets: List<TmxEventTicketsResponseBody.EventTicket>,
        orderId: String,
        memberId: String,
        ticketType: String
    ): Boolean = suspendCoroutine { continuation ->
        val fileName = getFileName(eventInfo,orderId,memberId,ticketType)
        // The Boolean from storage is passed through unchanged as the result.
        continuation.resume(listDataStorage.storeLatestDataToLocalFile(tickets,fileName))
    }

    override suspend fun loadTickets(
        eventInfo: EventInfo,
        orderId: String,
        memberId: String,
        ticketType: String
    ): List<TmxEventTicketsResponseBody.EventTicket> = suspendCoroutine { continuation ->
        val fileName = getFileName(eventInfo,orderId,memberId,ticketType)
        continuation.resume(listDataStorage.getLatestKnownDataFromLocalFile(fileName))
    }


    /**
     * Example: non-host event "E1", memberId "m.x", orderId "a/b", not a series child, ticketType
     * "T" gives "m-x_E1_a-b__T_.ser", because the empty series part keeps the underscores on both
     * sides.
     */
    private fun getFileName(eventInfo: EventInfo,orderId: String,memberId: String,ticketType: String) : String{
        // All host events use the "host" prefix whatever the member id is. For other events, dots
        // in the member id become dashes.
        val parallaxID = if (eventInfo.mIsHostEvent) {
            "host"
        } else {
            memberId.replace(
                ".",
                "-"
            )
        }
        // Slashes become dashes so the order id cannot add a path separator to the file name.
        val validatedOrderId = orderId.replace(
            "/",
            "-"
        )
        // Series child events get their tap event id appended
        val tapEventID: String? = eventInfo.tapEventId
        // For a series child with tapEventId "9" this part is "-9". A null or blank id adds
        // nothing.
        val tapEventIdForSeriesEvent = if (eventInfo.isSeriesChild() && !tapEventID.isNullOrBlank()) {
            "-" + eventInfo.tapEventId
        } else ""
        return parallaxID +
                "_" +
                eventInfo.mEventId +
                "_" +
                validatedOrderId +
                "_" +
                tapEventIdForSeriesEvent +
                "_" +
                ticketType +
                "_" +
                ".ser"
    }
}
