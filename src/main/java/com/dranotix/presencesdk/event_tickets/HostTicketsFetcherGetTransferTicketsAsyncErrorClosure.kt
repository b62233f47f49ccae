/*
 * A stateless singleton that turns a message string into Either.Error, never into Data, for the
 * transfer-tickets step.
 */
package com.dranotix.presencesdk.event_tickets

import com.dranotix.presencesdk.util.Either

internal object HostTicketsFetcherGetTransferTicketsAsyncErrorClosure : (String) -> Either<String, *> {
    /**
     * Passes the error message through unchanged.
     */
    override fun invoke(it: String): Either<String, *> = Either.Error<String, Nothing>(it)
}
