/*
 * Fetches an event's tickets through a Retrofit endpoint and folds the outcome into an Either, so
 * callers get data or an error value instead of a thrown exception.
 */
package com.dranotix.presencesdk.event_tickets

import com.dranotix.presencesdk.eventlist.TmxEventListModel
import com.dranotix.presencesdk.util.Either
import kotlinx.coroutines.CoroutineScope
import retrofit2.http.GET
import retrofit2.http.Path

internal class ArchticsTicketsFetcherRepository(private val service: Service): TicketsFetcherRepository {

    override suspend fun fetchTickets(eventInfo: TmxEventListModel.EventInfo, isNfcSupported: Boolean,
                                      coroutineScope: CoroutineScope): Either<String, TmxEventTicketsResponseBody> {
        return try {
            // isNfcSupported and coroutineScope are not used, and a null mEventId is replaced by a
            // blank id rather than rejected.
            Either.Data(service.getTickets(eventInfo.mEventId ?: ""))
        } catch (ex: Exception) {
            // Any exception becomes an error with no detail kept from the exception.
            Either.Error("")
        }
    }

    interface Service {
        @GET("events/securetickets/{eventId}.json")
        suspend fun getTickets(
            @Path("eventId") eventId: String
        ): TmxEventTicketsResponseBody
    }

}
