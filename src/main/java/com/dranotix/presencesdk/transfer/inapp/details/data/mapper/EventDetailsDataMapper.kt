/*
 * Converts the data-layer event details model into the domain EventDetails, passing every field
 * straight across.
 */
package com.dranotix.presencesdk.transfer.inapp.details.data.mapper

import com.dranotix.presencesdk.transfer.inapp.details.data.model.EventDetailsDataModel
import com.dranotix.presencesdk.transfer.inapp.details.domain.model.EventDetails

/**
 * Arguments are positional, so reordering either class's parameters could silently swap values of
 * the same type, such as the counts.
 */
internal fun EventDetailsDataModel.mapToDomain(): EventDetails = EventDetails(
    eventName,
    eventImageLink,
    streamingEvent,
    ticketCount,
    transferCount,
    transferCompleteCount,
    resaleCount,
    resaleSoldCount,
    eventDate,
    eventVenue,
)
