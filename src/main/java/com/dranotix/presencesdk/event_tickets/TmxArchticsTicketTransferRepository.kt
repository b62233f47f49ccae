/*
 * Fetches transfer detail items for one string input through the service's Archtics call. The
 * result is returned as Data, or as Error if the call throws.
 */
package com.dranotix.presencesdk.event_tickets

import com.dranotix.presencesdk.transfer.TmxTransferDetailsResponseBody.TmxTransferDetailItem
import com.dranotix.presencesdk.util.Either

class TmxArchticsTicketTransferRepository(private val service: TicketTransferRepository.Service) :
    TicketTransferRepository<String> {
    override suspend fun fetchTransferTickets(input: String): Either<String, List<TmxTransferDetailItem>> {
        try {
            return Either.Data(
                service.getArchticsTransferTickets(input),
            )
        } catch (ex: Exception) {
            // Every exception becomes an Error with an empty string, so callers get no detail
            // about the failure.
            return Either.Error("")
        }
    }
}
