/*
 * Implements the repository with a Retrofit service. The event id (empty if null) and the ticket
 * ids, joined into one string, are sent as path and query to the info.json endpoint. The returned
 * list is wrapped as Either.Data, and any exception from the call becomes Either.Error with an
 * empty message.
 */
package com.dranotix.presencesdk.event_tickets.details.additional_info

import com.dranotix.presencesdk.eventlist.TmxEventListModel
import com.dranotix.presencesdk.util.Either
import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.Query

internal class TmxAdditionalInfoRepository(
    private val service: Service
) : AdditionalInfoRepository {

    override suspend fun fetch(
        eventInfo: TmxEventListModel.EventInfo,
        ticketIds: List<String>
    ): Either<String, List<AdditionalInfoResponseBody>> {
        try {
            // joinToString uses its default ", " separator, so ["a","b"] is sent as the single
            // ticketIds[] value "a, b".
            return eventInfo.mEventId.orEmpty().let { eventId ->

                ticketIds
                    .joinToString()
                    .let { passedIds ->

                        service.getAdditionalInfo(eventId, passedIds)
                            .let {
                                Either.Data(it)
                            }
                    }
            }
        } catch (e: Exception) {
            return Either.Error("")
        }
    }


    interface Service {

        @GET("events/securetickets/{eventId}/info.json")
        suspend fun getAdditionalInfo(
            @Path("eventId") eventId: String,
            @Query("ticketIds[]") ticketIds: String
        ): List<AdditionalInfoResponseBody>

    }
}
