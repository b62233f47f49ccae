/*
 * Converts a domain EventDetails into the UI model, taking the event, invite and sender
 * identifiers from the caller and copying every other field from the receiver.
 */
package com.dranotix.presencesdk.transfer.inapp.details.ui.mapper

import com.dranotix.presencesdk.transfer.inapp.details.domain.model.EventDetails
import com.dranotix.presencesdk.transfer.inapp.details.ui.model.EventDetailUIModel

/**
 * The unnamed arguments are positional, so their order must match the constructor's from eventName
 * through eventVenue.
 */
internal fun EventDetails.mapToUI(eventId: String, inviteId: String, senderName: String) =
    EventDetailUIModel(
        eventId = eventId,
        inviteId = inviteId,
        senderName = senderName,
        this.eventName,
        this.eventImageLink,
        this.streamingEvent,
        this.ticketCount,
        this.transferCount,
        this.transferCompleteCount,
        this.resaleCount,
        this.resaleSoldCount,
        this.eventDate,
        this.eventVenue
    )
