/*
 * Fetches a host event's tickets and transfer details at the same time on the IO dispatcher,
 * merges them, saves the merged list locally and returns what is read back from local storage.
 * fetchTickets starts both requests as async jobs in its own scope. It runs the ticket body
 * through the additional-info fetcher, puts the mapped transfer tickets in front, and then hands
 * the list to the event ticket mapper. The list is saved under the first host order's id and then
 * reloaded. Only a non-empty reload produces data.
 */
package com.dranotix.presencesdk.event_tickets

import com.dranotix.presence.time.SecureEntryClock
import com.dranotix.presencesdk.eventlist.TmxEventListModel
import com.dranotix.presencesdk.transfer.TmxTransferDetailsResponseBody
import com.dranotix.presencesdk.util.Either
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.withContext

internal class HostTicketsFetcher(
    internal val ticketsFetcherRepository: TicketsFetcherRepository,
    private val transferRepository: TicketTransferRepository<List<String>>,
    private val ticketsLocalRepository: TicketsLocalRepository,
    private val ticketTransferMapper: TicketTransferMapper,
    private val eventTicketMapper: EventTicketMapper,
    internal val voidMapper: VoidTicketMapper,
    private val availablePostingTransferMapper: AvailablePostingTransferMapper,
    private val additionalInfoFetcher: AdditionalInfoFetcher,
    internal val secureEntryClock: SecureEntryClock,
    private val eventDescription: String
) : TicketsFetcher {
    override suspend fun fetchTickets(
            eventInfo: TmxEventListModel.EventInfo,
            isNfcSupported: Boolean
    ): Either<String, TicketsFetcher.Response> = withContext(Dispatchers.IO) {
        // Both jobs start before either is awaited, so they run at the same time; the transfer job
        // is null when mUseTmtt is true.
        val getTicketsAsync = getTicketsAsync(eventInfo, isNfcSupported, this)
        val getTransferTicketsAsync = getTransferTicketsAsync(eventInfo, this)
        // An error result becomes null instead of being returned, so a failed ticket request still
        // goes on to the merge and the local load.
        val eventTickets = getTicketsAsync.await().let {
            return@let if (it.isData) (it as Either.Data<*, TmxEventTicketsResponseBody>).d else null
        }
        val transferDetails = getTransferTicketsAsync?.await()?.let {
            if (it.isData) (it as Either.Data<*, List<TmxTransferDetailsResponseBody.TmxTransferDetailItem>>).d else null
        }
        // The key given to the additional-info fetcher is the event's mEventId, or an empty string
        // when it is absent, not a host order id.
        val orderId = eventInfo.mEventId ?: ""
        val additionalInfoTickets = additionalInfoFetcher
            .getTicketsWithAdditionalInfo(eventInfo, orderId, eventTickets)
        val transferredTickets = transferDetails?.let {
            ticketTransferMapper.map(eventInfo, it)
        } ?: emptyList()
        // Each transfer ticket is inserted at index 0, so the transfers end up in reverse order
        // ahead of the others; for example, transfers [A, B] over [X] give [B, A, X]. If
        // additionalInfoTickets is null, the whole list is null and the transfers are dropped.
        val eventTicketList = additionalInfoTickets?.toMutableList()?.apply {
            transferredTickets.forEach {
                add(0, it)
            }
            // apply yields the list itself, so the mapper's return value is discarded.
            eventTicketMapper.map(this, eventInfo, eventDescription)
        }
        // Persisting and loading share this key, so they must use the same value.
        val id = eventInfo.mHostOrders?.firstOrNull()?.mOrderId ?: ""
        val ticketType: String = TicketsFetcher.ticketInfoListName
        // persistTickets is awaited before the load starts, so the load sees this write.
        persistTickets(eventTicketList, eventInfo, id, ticketType)
        val loadAsync = loadLocalTicketsAsync(eventInfo, id, ticketType, this)
        val storedTickets = loadAsync.await()
        // The response holds the stored tickets, but the posting and transfer split comes from the
        // merged in-memory list.
        if (!storedTickets.isNullOrEmpty()) {
            val postingTransferTickets =
                availablePostingTransferMapper.getAvailablePostingTransferTickets(eventTicketList)
            return@withContext Either.Data(
                    TicketsFetcher.Response(
                            eventInfo,
                            storedTickets,
                            postingTransferTickets.postingTickets,
                            postingTransferTickets.transferTickets
                    )
            )
        }
        // Returned, with an empty message, when nothing is stored for the key.
        Either.Error("")
    }

    private suspend fun getTicketsAsync(
            eventInfo: TmxEventListModel.EventInfo,
            isNfcSupported: Boolean,
            coroutineScope: CoroutineScope
    ) =
            coroutineScope.async(
                    block = HostTicketsFetcherGetTicketsAsyncClosure(this, eventInfo, isNfcSupported)
            )

    /**
     * Returns null instead of a Deferred when mUseTmtt is set, which is why fetchTickets awaits it
     * with a safe call.
     */
    private suspend fun getTransferTicketsAsync(
            eventInfo: TmxEventListModel.EventInfo,
            coroutineScope: CoroutineScope
    ) =
            if (eventInfo.mUseTmtt) {
                null
            } else coroutineScope.async {
                transferRepository.fetchTransferTickets(eventInfo.mHostOrders?.map {
                    // A non-blank legacy id wins, else mOrderId, else an empty string; for
                    // example, legacy " " with order "7" gives "7".
                    if (it.mLegacyOrderId.isNullOrBlank()) it.mOrderId
                            ?: "" else it.mLegacyOrderId
                } ?: emptyList()).wrap(
                        HostTicketsFetcherGetTransferTicketsAsyncErrorClosure,
                        HostTicketsFetcherGetTransferTicketsAsyncDataClosure
                ) as Either<String, List<TmxTransferDetailsResponseBody.TmxTransferDetailItem>>
            }

    private suspend fun persistTickets(
            ticketList: List<TmxEventTicketsResponseBody.EventTicket>?,
            eventInfo: TmxEventListModel.EventInfo,
            orderId: String,
            ticketType: String
    ) {
        // A null or empty list writes nothing, which leaves any data already stored under this key
        // untouched.
        if (!ticketList.isNullOrEmpty()) {
            ticketsLocalRepository.persistTickets(
                    eventInfo,
                    ticketList,
                    orderId,
                    "",
                    ticketType
            )
        }
    }


    private suspend fun loadLocalTicketsAsync(
            eventInfo: TmxEventListModel.EventInfo,
            orderId: String,
            ticketType: String,
            coroutineScope: CoroutineScope
    ) = coroutineScope.async {
        // The empty-string argument matches the one passed to persistTickets, so the load reads
        // the same entry that was written.
        ticketsLocalRepository.loadTickets(
                eventInfo,
                orderId,
                "",
                ticketType
        )
    }

}
