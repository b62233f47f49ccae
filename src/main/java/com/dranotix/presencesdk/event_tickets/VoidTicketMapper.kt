/*
 * Builds one ticket that stands for an event's voided orders. It is flagged as voided, copies the
 * event's third-party resale setting and lists the voided order ids.
 */
package com.dranotix.presencesdk.event_tickets

import com.dranotix.presencesdk.event_tickets.TmxEventTicketsResponseBody.EventTicket
import com.dranotix.presencesdk.event_tickets.TmxEventTicketsResponseBody.HostVoidedOrder
import com.dranotix.presencesdk.eventlist.TmxEventListModel.EventInfo

class VoidTicketMapper {
    fun map( voidedOrders: List<HostVoidedOrder>?, eventInfo: EventInfo) : EventTicket {
        val ticket = EventTicket().apply {
            isVoidedOrder = true
            mThirdPartyResale = eventInfo.mThirdPartyResale
        }

        // With a null list, voidedOrderIds keeps whatever default EventTicket gives it.
        voidedOrders?.let {
            val orderIds =  ArrayList<String>()
            for (voidedOrder in it) {
                // A missing order id is added as an empty string rather than skipped, so three
                // voided orders always give three ids.
                val voidedOrderId = voidedOrder.mOrderId ?: ""
                orderIds.add(voidedOrderId)
            }
            ticket.voidedOrderIds = orderIds
        }
        return ticket
    }
}
