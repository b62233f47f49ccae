/*
 * Builds one EventTicket for each transfer detail item. Event-level flags from EventInfo
 * (streaming, host and TMTT use) are combined with the item's transfer id, date, recipient, order
 * reference, section, row and ticket count. The seat label becomes a range when an end seat is
 * present. The item's status word becomes a display transfer status. The output keeps the input
 * order, and an empty input gives an empty list.
 */
package com.dranotix.presencesdk.event_tickets

import com.dranotix.presencesdk.event_tickets.TmxEventTicketsResponseBody.EventTicket
import com.dranotix.presencesdk.eventlist.TmxEventListModel.EventInfo
import com.dranotix.presencesdk.transfer.TmxTransferDetailsResponseBody

class TicketTransferMapper {
    fun map(
        eventInfo: EventInfo,
        transferItemList: List<TmxTransferDetailsResponseBody.TmxTransferDetailItem>
    ): MutableList<EventTicket> {
        val eventTicketList = mutableListOf<EventTicket>()
        for (transferDetailItem in transferItemList) {

            val eventTicket = EventTicket().apply {
                mTransferDate = transferDetailItem.transferDate
                mTransferId = transferDetailItem.transferId
                setRecipient(transferDetailItem.recipient)
                mStreamingEvent = eventInfo.mStreamingEvent
                mIsHostTicket = eventInfo.mIsHostEvent
                mUseTmtt = eventInfo.mUseTmtt
                mRefOrderId = transferDetailItem.refOrderId
                mSectionLabel = transferDetailItem.sectionLabel
                mRowLabel = transferDetailItem.rowLabel
                // A null or blank end seat leaves only the start seat, so start 3 and end 6 give
                // "3-6", while start 3 with a blank end gives "3".
                mSeatLabel = transferDetailItem.endSeatNumber
                    .takeUnless { it.isNullOrBlank() }
                    ?.let { "${transferDetailItem.startSeatNumber}-${transferDetailItem.endSeatNumber}" }
                    ?: "${transferDetailItem.startSeatNumber}"
                mTransferSentCount = transferDetailItem.ticketCount
                // Inside apply, this refers to the new EventTicket, so the status is written onto
                // the ticket being built.
                setTransferStatus(this, transferDetailItem)
            }
            eventTicketList.add(eventTicket)
        }
        return eventTicketList
    }

    private fun setTransferStatus(
        eventTicket: EventTicket,
        transferDetailItem: TmxTransferDetailsResponseBody.TmxTransferDetailItem
    ) {
        // Only the exact lowercase values complete and pending set a status; any other value
        // leaves mTransferStatus as the new ticket had it.
        if ("complete" == transferDetailItem.status) {
            eventTicket.mTransferStatus = "TRANSFER COMPLETE"
        }
        if ("pending" == transferDetailItem.status) {
            eventTicket.mTransferStatus = "TRANSFER PENDING"
        }
    }
}
