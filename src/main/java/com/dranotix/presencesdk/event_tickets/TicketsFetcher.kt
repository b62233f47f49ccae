/*
 * Defines the contract for loading an event's tickets with an NFC-support flag, returning Either
 * with a String on one side and a Response on the other. Response and PostingTransferTickets are
 * plain value holders for ticket lists.
 */
package com.dranotix.presencesdk.event_tickets

import com.dranotix.presencesdk.eventlist.TmxEventListModel
import com.dranotix.presencesdk.util.Either

interface TicketsFetcher {

    /**
     * Every field is nullable and defaults to null, so any subset can be filled.
     */
    data class Response(
        val eventInfo: TmxEventListModel.EventInfo? = null,
        val ticketInfoList: List<TmxEventTicketsResponseBody.EventTicket>? = null,
        val resealableTickets: List<TmxEventTicketsResponseBody.EventTicket>? = null,
        val transferableTickets: List<TmxEventTicketsResponseBody.EventTicket>? = null,
        val ticketToSelect: TmxEventTicketsResponseBody.EventTicket? = null
    )

    /**
     * Both lists default to empty rather than null.
     */
    data class PostingTransferTickets(
        val postingTickets: List<TmxEventTicketsResponseBody.EventTicket> = emptyList(),
        val transferTickets: List<TmxEventTicketsResponseBody.EventTicket> = emptyList()
    )

    suspend fun fetchTickets(eventInfo: TmxEventListModel.EventInfo,
                             isNfcSupported: Boolean): Either<String, Response>

    companion object {
        /**
         * Matches the name of Response's ticketInfoList property.
         */
        val ticketInfoListName = "ticketInfoList"
    }
}
