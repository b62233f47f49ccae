/*
 * Picks out the tickets whose transfer status is AVAILABLE and those whose posting status is
 * AVAILABLE, and returns both lists in one PostingTransferTickets.
 */
package com.dranotix.presencesdk.event_tickets

import com.dranotix.presencesdk.event_tickets.TmxEventTicketsResponseBody.EventTicket

class AvailablePostingTransferMapper {
    fun getAvailablePostingTransferTickets(tickets: List<EventTicket>?): TicketsFetcher.PostingTransferTickets {
        // A null list gives the default-constructed result.
        if (tickets == null) {
            return TicketsFetcher.PostingTransferTickets()
        }

        val availablePostingTickets: MutableList<EventTicket> = ArrayList()
        val availableTransferTickets: MutableList<EventTicket> = ArrayList()

        // The two checks are independent, so a ticket available for both lands in both lists;
        // input order is kept.
        for (ticket in tickets) {
            if ("AVAILABLE" == ticket.mTransferStatus) {
                availableTransferTickets.add(ticket)
            }
            if ("AVAILABLE" == ticket.mPostingStatus) {
                availablePostingTickets.add(ticket)
            }
        }

        return TicketsFetcher.PostingTransferTickets(availablePostingTickets, availableTransferTickets)
    }
}
