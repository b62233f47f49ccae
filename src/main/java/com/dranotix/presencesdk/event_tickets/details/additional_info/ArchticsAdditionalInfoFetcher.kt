/*
 * Adapts an AdditionalInfoRepository to the fetcher contract. It fetches info for the given
 * tickets and merges the results into the ticket response body as price codes, using
 * EventTicketsAdditionalInfo's builder. It then returns the merged body with an empty order id.
 * Repository errors pass through unchanged as Either.Error.
 */
package com.dranotix.presencesdk.event_tickets.details.additional_info

import com.dranotix.presencesdk.event_tickets.TmxEventTicketsResponseBody
import com.dranotix.presencesdk.eventlist.TmxEventListModel
import com.dranotix.presencesdk.util.Either

internal class ArchticsAdditionalInfoFetcher(
    private val additionalInfoRepository: AdditionalInfoRepository
) : AdditionalInfoFetcherInterface {

    override suspend fun fetchAdditionalInfo(
        eventsResponseBody: TmxEventTicketsResponseBody,
        eventInfo: TmxEventListModel.EventInfo,
        ticketIds: List<String>
    ): Either<String, AdditionalInfoWithOrderId> {

        // wrap runs the first lambda for an error and the second for data; the !! turns a null
        // result from wrap into a NullPointerException.
        return additionalInfoRepository.fetch(eventInfo, ticketIds)
            .wrap<Either<String, AdditionalInfoWithOrderId>>(
                { Either.Error(it) },
                { result ->

                    EventTicketsAdditionalInfo.Builder(
                        eventsResponseBody
                    )
                        .setPriceCodes(result)
                        .build()
                        .responseBody
                        .run {
                            // On this path the order id is always an empty string rather than one
                            // derived from the event.
                            Either.Data<String, AdditionalInfoWithOrderId>(
                                AdditionalInfoWithOrderId(
                                    eventResponseBody = this,
                                    orderId = ""
                                )
                            )
                        }
                }
            )!!
    }

}
