/*
 * Fetches extra data for the tickets that share an event id and merges it into the response's
 * ticket list through EventTicketsAdditionalInfo.Builder. The repository result's wrap gets
 * eventTickets as its first lambda, and the second lambda does the merge. The result is cast to
 * the ticket list type.
 */
package com.dranotix.presencesdk.event_tickets

import com.dranotix.presencesdk.event_tickets.details.additional_info.AdditionalInfoRepository
import com.dranotix.presencesdk.event_tickets.details.additional_info.EventTicketsAdditionalInfo
import com.dranotix.presencesdk.eventlist.TmxEventListModel

class AdditionalInfoFetcher(
    private val additionalInfoRepository: AdditionalInfoRepository
) {

    suspend fun getTicketsWithAdditionalInfo(
        eventInfo: TmxEventListModel.EventInfo,
        eventId: String?,
        ticketsResponseBody: TmxEventTicketsResponseBody?
    ): List<TmxEventTicketsResponseBody.EventTicket> {
        // A null response yields an empty list, which also serves as the unmerged result.
        val eventTickets = ticketsResponseBody?.tickets ?: emptyList()

        val allTicketIdsWithSameEventId =
            TmxEventTicketsResponseBody.EventTicket.getTicketIdsWithSameEventId(
                eventId, eventTickets
            )

        return additionalInfoRepository.fetch(
            eventInfo, allTicketIdsWithSameEventId
        ).wrap({ eventTickets }) { list ->
            if (ticketsResponseBody != null && list != null) {
                EventTicketsAdditionalInfo
                    .Builder(ticketsResponseBody)
                    .setPriceCodes(list)
                    .build()?.responseBody?.tickets ?: eventTickets
            } else {
                eventTickets
            }
        } as List<TmxEventTicketsResponseBody.EventTicket>
    }
}
