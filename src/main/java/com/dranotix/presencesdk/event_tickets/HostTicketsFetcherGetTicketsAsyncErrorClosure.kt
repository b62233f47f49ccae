package com.dranotix.presencesdk.event_tickets

import com.dranotix.presencesdk.util.Either

/**
 * Wraps an error message into an [Either.Error].
 */
internal object HostTicketsFetcherGetTicketsAsyncErrorClosure :
    (String) -> Either<String, TmxEventTicketsResponseBody> {
    /**
     * Used as the failure branch of the ticket fetch, so the message reaches the caller unchanged.
     */
    override fun invoke(it: String): Either<String, TmxEventTicketsResponseBody> = Either.Error(it)
}
