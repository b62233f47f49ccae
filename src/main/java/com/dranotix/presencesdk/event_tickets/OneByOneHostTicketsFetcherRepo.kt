/*
 * Fetches an event's tickets by starting one service call per host order at the same time in the
 * caller's scope, then merging the successful responses into one response body. fetchTickets
 * builds each order's query map and starts each call through makeGetTicketsCallAsync. It then
 * waits for all of them and adds tickets, voided orders and polling orders to a fresh aggregate.
 * Failed calls are ignored unless every call failed.
 */
package com.dranotix.presencesdk.event_tickets

import com.dranotix.presencesdk.eventlist.TmxEventListModel
import com.dranotix.presencesdk.util.Either
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll

internal class OneByOneHostTicketsFetcherRepo(
        private val service: HostTicketsFetcherRepository.Service
) : TicketsFetcherRepository {

    override suspend fun fetchTickets(
            eventInfo: TmxEventListModel.EventInfo,
            isNfcSupported: Boolean,
            coroutineScope: CoroutineScope
    ): Either<String, TmxEventTicketsResponseBody> {

        val deferreds = ArrayList<Deferred<Either<String, TmxEventTicketsResponseBody>>>()

        // If mHostOrders is null or empty, no call is made and an empty aggregate is returned as
        // Data.
        eventInfo.mHostOrders?.forEach { order ->

            val params: MutableMap<String, String> = mutableMapOf()
            // Missing ids are sent as empty strings instead of being left out of the query.
            params["orderIds[]"] = order.mOrderId ?: ""
            params["tapOrderIds[]"] = order.mLegacyOrderId ?: ""
            params["tapEventIds[]"] = eventInfo.tapEventId ?: ""
            params["nfcCapableDevice"] = isNfcSupported.toString()

            deferreds.add(makeGetTicketsCallAsync(eventInfo.mEventId ?: "", params, coroutineScope))

        }

        // This suspends until every call has finished, and calls that threw an Exception come back
        // as Error values.
        val deferredTicketsList = deferreds.awaitAll()

        val ticketResponseBodyAgg = TmxEventTicketsResponseBody()
        var anySucceeded = false

        deferredTicketsList.forEach { deferredTicket ->

            deferredTicket.wrap(
                    {
                        // Failed calls are skipped
                    },
                    { ticketResponseBody ->
                        anySucceeded = true

                        ticketResponseBody.tickets?.let {
                            // The safe calls mean items are kept only if the fresh aggregate's
                            // lists are non-null.
                            ticketResponseBodyAgg.tickets?.addAll(it)
                        }
                        ticketResponseBody.voidedOrders?.let {
                            ticketResponseBodyAgg.voidedOrders?.addAll(it)
                        }
                        ticketResponseBody.pollingOrders?.let {
                            ticketResponseBodyAgg.pollingOrders?.addAll(it)
                        }

                        ticketResponseBodyAgg
                    }
            )
        }

        // For example, if all three orders fail, the first Error is returned; if one of three
        // succeeds, Data holds only that response's items.
        if (deferredTicketsList.isNotEmpty() && !anySucceeded) {
            return deferredTicketsList.first()
        }

        return Either.Data(ticketResponseBodyAgg)
    }

    internal suspend fun makeGetTicketsCallAsync(
            eventId: String,
            queries: Map<String, String>,
            coroutineScope: CoroutineScope
    ): Deferred<Either<String, TmxEventTicketsResponseBody>> {
        return coroutineScope.async {
            try {
                Either.Data(service.getTickets(eventId, queries))
            } catch (exception: java.lang.Exception) {
                // The exception is discarded, so callers get an Error with an empty message.
                Either.Error("")
            }
        }
    }

}
