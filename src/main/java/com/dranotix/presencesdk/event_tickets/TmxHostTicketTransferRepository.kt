/*
 * Fetches transfer detail items for a list of inputs through the service's host call. The list is
 * sent as one joined string, and the result comes back as Either.
 */
package com.dranotix.presencesdk.event_tickets

import com.dranotix.presencesdk.transfer.TmxTransferDetailsResponseBody.TmxTransferDetailItem
import com.dranotix.presencesdk.util.Either

internal class TmxHostTicketTransferRepository(private val service: TicketTransferRepository.Service) : TicketTransferRepository<List<String>> {
    override suspend fun fetchTransferTickets(input: List<String>): Either<String, List<TmxTransferDetailItem>>
    {
        return try {
            // joinToString uses its default ", " separator, so the inputs "a" and "b" are sent as
            // "a, b".
            return Either.Data(service.getHostTransferTickets(input.joinToString() ))
        } catch (e: Exception) {
            Either.Error("")
        }
    }

}
