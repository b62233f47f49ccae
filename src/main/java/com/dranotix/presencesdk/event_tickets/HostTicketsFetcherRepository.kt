/*
 * Fetches the secure tickets of one event through a Retrofit-style service and wraps the result in
 * Either. fetchTickets reads the event id, the host orders and the tap event id from the event
 * info. It turns them, with the NFC flag, into query parameters and passes them to
 * Service.getTickets. A successful response becomes Either.Data, and any thrown exception becomes
 * Either.Error.
 */
package com.dranotix.presencesdk.event_tickets

import com.dranotix.presencesdk.eventlist.TmxEventListModel
import com.dranotix.presencesdk.util.Either
import kotlinx.coroutines.CoroutineScope
import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.QueryMap

class HostTicketsFetcherRepository(
    private val service: Service
) : TicketsFetcherRepository {

    interface Service {
        /**
         * The event id fills the path segment, and every entry of the options map is sent as a
         * query parameter.
         */
        @GET("events/securetickets/{eventId}.json")
        suspend fun getTickets(
            @Path("eventId") eventId: String,
            @QueryMap options: Map<String, String>
        ): TmxEventTicketsResponseBody
    }

    override suspend fun fetchTickets(
        eventInfo: TmxEventListModel.EventInfo,
        isNfcSupported: Boolean,
        coroutineScope: CoroutineScope
    ): Either<String, TmxEventTicketsResponseBody> = try {
            // A null mEventId falls back to an empty string in the path segment.
            Either.Data(
                service.getTickets(
                    eventInfo.mEventId ?: "",
                    mutableMapOf<String, String>(
                ).apply {

                    // Host orders without mOrderId are skipped, and a null mHostOrders leaves the
                    // list empty, which joins to an empty string.
                    val orderIds =
                        mutableListOf<String>()
                            .apply {
                                eventInfo.mHostOrders?.forEach { hostOrder ->
                                    hostOrder.mOrderId?.let { orderId ->
                                        add(orderId)
                                    }
                                }
                            }

                    val tapOrderIds = mutableListOf<String>()
                        .apply {
                            eventInfo.mHostOrders?.forEach { hostOrder ->
                                hostOrder.mLegacyOrderId?.let { orderId ->
                                    add(orderId)
                                }
                            }
                        }

                    // joinToString uses ", " as separator, so ids "A" and "B" are sent as one
                    // parameter value "A, B", not as repeated keys.
                    put("orderIds[]", orderIds.joinToString())
                    put("tapOrderIds[]", tapOrderIds.joinToString())
                    put("tapEventIds[]", eventInfo.tapEventId ?: "")
                    // The Boolean is sent as the text "true" or "false".
                    put("nfcCapableDevice", "$isNfcSupported")
                }))
        } catch (e: Exception) {
            // Every exception, whether from the network or from parsing, becomes the same Error
            // with an empty message, so callers cannot tell failures apart.
            Either.Error("")
        }

}
