/*
 * Turns the optional list of transfer detail items into a success result, so the transfer-tickets
 * step always yields Data, never Error.
 */
package com.dranotix.presencesdk.event_tickets

import com.dranotix.presencesdk.transfer.TmxTransferDetailsResponseBody
import com.dranotix.presencesdk.util.Either

/**
 * A stateless singleton; the star projection lets it stand wherever an error type is paired with
 * this list.
 */
internal object HostTicketsFetcherGetTransferTicketsAsyncDataClosure :
    (List<TmxTransferDetailsResponseBody.TmxTransferDetailItem>?) -> Either<*, List<TmxTransferDetailsResponseBody.TmxTransferDetailItem>> {
    /**
     * A null list becomes an empty success, so callers never get null and never get an error from
     * this step.
     */
    override fun invoke(
        list: List<TmxTransferDetailsResponseBody.TmxTransferDetailItem>?
    ): Either<*, List<TmxTransferDetailsResponseBody.TmxTransferDetailItem>> =
        Either.Data<Nothing, List<TmxTransferDetailsResponseBody.TmxTransferDetailItem>>(list ?: emptyList())
}
