/*
 * Copies event-level details from an EventInfo onto each of its tickets and rebuilds the event's
 * resale and transfer totals from the tickets' statuses. map first zeroes the four counters, then,
 * for each ticket, copies the fields and runs the posting and transfer checks. Those checks change
 * both the ticket and the EventInfo that all tickets share.
 */
package com.dranotix.presencesdk.event_tickets

import com.dranotix.presencesdk.event_tickets.TmxEventTicketsResponseBody.EventTicket
import com.dranotix.presencesdk.eventlist.TmxEventListModel

class EventTicketMapper {
    fun map(tickets: List<EventTicket>, eventInfo: TmxEventListModel.EventInfo, eventDescription: String) {
        // The counters are zeroed before the loop, so calling map again on the same EventInfo
        // recounts instead of adding to the old totals.
        resetEventInfoCounts(eventInfo)
        for (ticket in tickets) {
            ticket.mEventId = eventInfo.mEventId
            ticket.mEventName = eventInfo.mEventName
            ticket.mEventDescription = eventDescription
            ticket.mEventImageLink = eventInfo.mEventImageLink
            ticket.mIsPastEvent = eventInfo.mIsPastEvent
            ticket.mArtistId = eventInfo.mArtistId
            ticket.mArtistName = eventInfo.mArtistName
            ticket.mEventDate = eventInfo.mEventDate
            ticket.mVenue = eventInfo.mEventVenue
            ticket.mVenueDetails = eventInfo.mEventVenueDetails
            ticket.mIsF2FExchangeEnabled = eventInfo.mF2FExchangeEnabled
            ticket.mStreamingEvent = eventInfo.mStreamingEvent
            ticket.mPromoterBranding = eventInfo.mPromoterBranding
            ticket.mUseTmtt = eventInfo.mUseTmtt

            computePostingStatus(eventInfo, ticket)
            computeTransferStatus(eventInfo, ticket)
        }
    }

    /**
     * Posted or pending-posted tickets count as listed resale, and sold tickets add to both the
     * sold total and mResaleCount. So two posted and one sold give mResaleCount 3 and
     * mResaleSoldCount 1, and other statuses change nothing.
     */
    private fun computePostingStatus(eventInfo: TmxEventListModel.EventInfo, ticket: EventTicket) {
        when (ticket.mPostingStatus) {
            "POSTED", "PENDING POSTED" -> {
                ticket.mResaleListedCount = 1
                eventInfo.mResaleCount++
            }
            "SOLD" -> {
                ticket.mResaleSoldCount = 1
                eventInfo.mResaleSoldCount++
                eventInfo.mResaleCount++
            }
        }
    }

    /**
     * A completed transfer adds one to both the completed and total transfer counts. A pending one
     * adds the ticket's mTransferSentCount, which TicketsResponseWrapper sets to 1 for pending
     * tickets when mUseTmtt is on.
     */
    private fun computeTransferStatus(eventInfo: TmxEventListModel.EventInfo, ticket: EventTicket) {
        when (ticket.mTransferStatus) {
            "TRANSFER COMPLETE" -> {
                ticket.mTransferClaimedCount = 1
                eventInfo.mTransferCompleteCount++
                eventInfo.mTransferCount++
            }
            "TRANSFER PENDING" -> eventInfo.mTransferCount += ticket.mTransferSentCount
        }
    }

    private fun resetEventInfoCounts(eventInfo: TmxEventListModel.EventInfo) {
        eventInfo.mResaleCount = 0
        eventInfo.mResaleSoldCount = 0
        eventInfo.mTransferCount = 0
        eventInfo.mTransferCompleteCount = 0
    }
}
