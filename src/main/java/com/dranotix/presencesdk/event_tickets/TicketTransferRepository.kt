/*
 * Contract for loading transfer detail items for an input of type I, giving either an error string
 * or the list. A nested Retrofit service reads the items from transfers.json, filtered either by
 * event id or by the orderIds[] query parameter.
 */
package com.dranotix.presencesdk.event_tickets

import com.dranotix.presencesdk.transfer.TmxTransferDetailsResponseBody.TmxTransferDetailItem
import com.dranotix.presencesdk.util.Either
import retrofit2.http.GET
import retrofit2.http.Query

interface TicketTransferRepository<I> {
    suspend fun fetchTransferTickets(input: I): Either<String, List<TmxTransferDetailItem>>

    interface Service {
        @GET("transfers.json")
        suspend fun getArchticsTransferTickets(@Query("eventId") eventId: String): List<TmxTransferDetailItem>

        @GET("transfers.json")
        suspend fun getHostTransferTickets(@Query("orderIds[]") orderIds: String): List<TmxTransferDetailItem>
    }
}
