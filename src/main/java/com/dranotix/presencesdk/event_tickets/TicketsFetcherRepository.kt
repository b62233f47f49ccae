/*
 * Declares how an event's tickets are fetched, given the event and NFC support, returning either
 * an error string or the tickets response body.
 */
package com.dranotix.presencesdk.event_tickets

import com.dranotix.presencesdk.eventlist.TmxEventListModel
import com.dranotix.presencesdk.util.Either
import kotlinx.coroutines.CoroutineScope

interface TicketsFetcherRepository {
    suspend fun fetchTickets(
        eventInfo: TmxEventListModel.EventInfo,
        isNfcSupported: Boolean = false,
        coroutineScope: CoroutineScope
    ): Either<String, TmxEventTicketsResponseBody>
}
