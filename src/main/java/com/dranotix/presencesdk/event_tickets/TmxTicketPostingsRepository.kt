/*
 * Loads resale postings for one event. The Retrofit service issues GET postings/postings with the
 * event id as the event_id query parameter. The repository wraps the returned posting items in
 * Data, or returns Error when the call throws.
 */
package com.dranotix.presencesdk.event_tickets

import com.dranotix.presencesdk.resale.TmxPostingDetailsResponseBody
import com.dranotix.presencesdk.util.Either
import retrofit2.http.GET
import retrofit2.http.Query

internal class TmxTicketPostingsRepository(
    private val service: Service
) : TicketPostingsRepository {
    internal interface Service {
        @GET("postings/postings")
        suspend fun getPostingTickets(@Query("event_id") eventId: String):
                List<TmxPostingDetailsResponseBody.TmxPostingItem>
    }

    override suspend fun fetchPostingTickets(eventId :String) : Either<String,List<TmxPostingDetailsResponseBody.TmxPostingItem>> {
        return try {
            Either.Data(service.getPostingTickets(eventId))
        } catch (ex: Exception) {
            // Any exception thrown by the call, such as a network or parsing failure, becomes an
            // Error with an empty message.
            Either.Error("")
        }
    }
}
