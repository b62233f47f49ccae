/*
 * Asks the fetcher's repository for an event's tickets and hands the result to wrap with
 * TicketsErrorWrapper and TicketsResponseWrapper. It then casts the Any that wrap returns back to
 * an Either.
 */
package com.dranotix.presencesdk.event_tickets

import com.dranotix.presencesdk.eventlist.TmxEventListModel
import com.dranotix.presencesdk.util.Either
import kotlinx.coroutines.CoroutineScope

internal suspend fun fetchTicketsAsync(
    fetcher: ArchticsTicketsFetcher,
    eventInfo: TmxEventListModel.EventInfo,
    coroutineScope: CoroutineScope
): Either<String, TmxEventTicketsResponseBody> =
    fetcher.ticketsFetcherRepository.fetchTickets(eventInfo, coroutineScope = coroutineScope)
        .wrap(TicketsErrorWrapper, TicketsResponseWrapper(fetcher, eventInfo)) as Either<String, TmxEventTicketsResponseBody>
