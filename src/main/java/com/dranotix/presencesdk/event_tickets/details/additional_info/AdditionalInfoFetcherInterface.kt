/*
 * Contract for enriching a ticket response body with fetched additional info, yielding an error
 * string or the enriched body plus an order id.
 */
package com.dranotix.presencesdk.event_tickets.details.additional_info

import com.dranotix.presencesdk.event_tickets.TmxEventTicketsResponseBody
import com.dranotix.presencesdk.eventlist.TmxEventListModel
import com.dranotix.presencesdk.util.Either

interface AdditionalInfoFetcherInterface{
     suspend fun fetchAdditionalInfo(
        eventsResponseBody: TmxEventTicketsResponseBody,
        eventInfo: TmxEventListModel.EventInfo,
        ticketIds : List<String>
    ) : Either<String, AdditionalInfoWithOrderId>
}
