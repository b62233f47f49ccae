/*
 * Fetches additional info for the given tickets through the repository and merges it into the
 * ticket response body as price codes via EventTicketsAdditionalInfo's builder. It returns that
 * body paired with an order id drawn from the event's host data. Repository errors pass through as
 * Either.Error, and !! on wrap's result throws if it is null.
 */
package com.dranotix.presencesdk.event_tickets.details.additional_info

import com.dranotix.presencesdk.event_tickets.TmxEventTicketsResponseBody
import com.dranotix.presencesdk.eventlist.TmxEventListModel
import com.dranotix.presencesdk.util.Either

internal class HostAdditionalInfoFetcher(
    private val additionalInfoRepository: AdditionalInfoRepository
) : AdditionalInfoFetcherInterface {

    override suspend fun fetchAdditionalInfo(
        eventsResponseBody: TmxEventTicketsResponseBody,
        eventInfo: TmxEventListModel.EventInfo,
        ticketIds: List<String>
    ): Either<String, AdditionalInfoWithOrderId> {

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

                            // Fallback chain: a non-empty mHostOrders gives the first order's
                            // mOrderId, otherwise mHostEventId. Any null ends at
                            // mHostEventId.orEmpty(), so the id is never null. E.g. orders
                            // [mOrderId=null] with mHostEventId "H1" gives "H1".
                            val orderId = eventInfo.mHostOrders
                                ?.let {
                                    if (it.isEmpty()) {
                                        eventInfo.mHostEventId
                                    } else {
                                        it[0].mOrderId ?: eventInfo.mHostEventId
                                    }
                                } ?: eventInfo.mHostEventId.orEmpty()

                            Either.Data<String, AdditionalInfoWithOrderId>(
                                AdditionalInfoWithOrderId(
                                    eventResponseBody = this,
                                    orderId = orderId
                                )
                            )
                        }
                }
            )!!
    }


}
