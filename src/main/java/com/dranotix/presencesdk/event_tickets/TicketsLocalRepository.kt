/*
 * Declares local storage for event tickets, keyed by event, order id, member id and ticket type.
 * Loading returns a ticket list or null, and persisting returns a Boolean for the outcome.
 */
package com.dranotix.presencesdk.event_tickets

import com.dranotix.presencesdk.event_tickets.TmxEventTicketsResponseBody.EventTicket
import com.dranotix.presencesdk.eventlist.TmxEventListModel

interface TicketsLocalRepository {

    suspend fun loadTickets(
        eventInfo: TmxEventListModel.EventInfo,
        orderId: String,
        memberId: String,
        ticketType: String
    ): List<EventTicket>?

    suspend fun persistTickets(
        eventInfo: TmxEventListModel.EventInfo,
        tickets: List<EventTicket>,
        orderId: String,
        memberId: String,
        ticketType: String
    ): Boolean
}
