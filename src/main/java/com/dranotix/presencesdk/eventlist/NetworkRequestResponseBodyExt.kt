/*
 * Extension functions that turn network response models into SDK-facing value objects: an
 * event-list item becomes a PSDKEvent and a ticket entry becomes a PSDKEventTicket. Fields are
 * copied straight across, and only the venue needs null handling.
 */
package com.dranotix.presencesdk.eventlist

import com.dranotix.presencesdk.event_tickets.PSDKEventTicket
import com.dranotix.presencesdk.event_tickets.TmxEventTicketsResponseBody

fun TmxEventListResponseBody.TmEvent.convertToPSDKEvent(): PSDKEvent {
    // Take address/name from the venue, else no name and an empty address
    val venue = this.venue
    val venueName: String?
    val venueAddress: String
    if (venue != null) {
        venueAddress = venue.venueAddress
        venueName = venue.venueName
    } else {
        venueName = null
        venueAddress = ""
    }
    // Arguments are positional, so venueName and venueAddress land in mEventVenue and
    // mEventVenueDetails; reordering either side silently swaps fields.
    return PSDKEvent(
        tapEventId,
        mHostOrders,
        isSeriesChild,
        eventName,
        eventDate,
        venueName,
        venueAddress,
        mHostEventId,
        eventStatus,
        mVenue,
        mEventTypeName
    )
}

/**
 * The ticket fields are passed positionally, so their order must match the PSDKEventTicket
 * constructor.
 */
fun TmxEventTicketsResponseBody.EventTicket.convertToPSDKEventTicket(): PSDKEventTicket {
    return PSDKEventTicket(
        mEventId,
        mEventName,
        mTicketId,
        mSeatLabel,
        mSectionLabel,
        mRowLabel,
        mOrderId,
        mOrderStatus,
        delivery,
        mTransferStatus,
        mPurchaseDate
    )
}
