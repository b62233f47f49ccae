/*
 * Post-processes a successful tickets response for one event and returns it as Either.Data. It
 * syncs the secure entry clock when a rotating entry ticket is present and records the raw ticket
 * count. It also filters out tickets the account cannot act on, then puts one mapped voided-orders
 * entry first.
 */
package com.dranotix.presencesdk.event_tickets

import com.dranotix.presencesdk.eventlist.TmxEventListModel
import com.dranotix.presencesdk.util.Either

internal class TicketsResponseWrapper(
    private val fetcher: ArchticsTicketsFetcher,
    private val eventInfo: TmxEventListModel.EventInfo
) : (TmxEventTicketsResponseBody) -> Any {
    override fun invoke(response: TmxEventTicketsResponseBody): Any {
        if (response.hasRotatingEntryTicket()) {
            fetcher.secureEntryClock.syncTime()
        }
        response.tickets?.let {
            // The count is taken before filtering, so it includes tickets removed below.
            eventInfo.mTicketCount = it.size
            val filteredAccountTicketList = it.toMutableList()
            // Walking backwards keeps removeAt(i) from shifting tickets not yet checked. With 3
            // tickets, i goes 2, 1, 0.
            var i = filteredAccountTicketList.size
            while (--i >= 0) {
                val ticket = filteredAccountTicketList[i]
                if (ticket.mPostingStatus == "POSTED" || ticket.mPostingStatus == "PENDING POSTED" || ticket.mPostingStatus == "PENDING CANCELED" || ticket.mPostingStatus == "SOLD") {
                    // Tickets that are posted, pending a posting change or sold are left out
                    filteredAccountTicketList.removeAt(i)
                } else {
                    if ("TRANSFER PENDING" == ticket.mTransferStatus) {
                        if (eventInfo.mUseTmtt) {
                            // A pending TMTT transfer counts as one sent ticket
                            ticket.mTransferSentCount = 1
                        } else {
                            filteredAccountTicketList.removeAt(i)
                        }
                    }
                }
            }
            response.tickets = filteredAccountTicketList
        }
        // All voided orders become one ticket from voidMapper, and a null or empty list adds
        // nothing.
        response.voidedOrders?.takeIf { it.isNotEmpty() }?.let { voidedOrders ->
            val tickets = response.tickets
            if (tickets != null) {
                tickets.add(0, fetcher.voidMapper.map(voidedOrders, eventInfo))
            } else {
                response.tickets = listOf(fetcher.voidMapper.map(voidedOrders, eventInfo))
            }
        }
        return Either.Data<String, TmxEventTicketsResponseBody>(response)
    }
}
