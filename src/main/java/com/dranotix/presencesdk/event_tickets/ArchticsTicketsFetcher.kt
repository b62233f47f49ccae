/*
 * Fetches one event's tickets from up to three remote sources at once on the IO dispatcher, merges
 * them, saves them locally and reads them back to build the response. The main ticket fetch always
 * runs. Postings are fetched only when a member is present who can resell. Transfers are fetched
 * only when that member can transfer and the event's mUseTmtt is false. All three requests are
 * started before any is awaited. Saving must finish before the local load, so the response
 * reflects stored data rather than the raw merge.
 */
package com.dranotix.presencesdk.event_tickets

import android.annotation.SuppressLint
import androidx.annotation.VisibleForTesting
import com.dranotix.presence.time.SecureEntryClock
import com.dranotix.presencesdk.event_tickets.TmxEventTicketsResponseBody.EventTicket
import com.dranotix.presencesdk.eventlist.TmxEventListModel.EventInfo as TmxEventInfo
import com.dranotix.presencesdk.login.UserInfoManager.MemberInfo
import com.dranotix.presencesdk.resale.TmxPostingDetailsResponseBody.TmxPostingItem
import com.dranotix.presencesdk.transfer.TmxTransferDetailsResponseBody.TmxTransferDetailItem
import com.dranotix.presencesdk.util.Either
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.withContext

class ArchticsTicketsFetcher(
    @SuppressLint("VisibleForTests") @VisibleForTesting internal val ticketsFetcherRepository: TicketsFetcherRepository,
    private val postingsRepository: TicketPostingsRepository,
    private val transferRepository: TicketTransferRepository<String>,
    private val ticketsLocalRepository: TicketsLocalRepository,
    private val ticketTransferMapper: TicketTransferMapper,
    private val ticketPostingMapper: TicketPostingMapper,
    private val eventTicketMapper: EventTicketMapper,
    @VisibleForTesting @JvmField internal val voidMapper: VoidTicketMapper,
    private val availablePostingTransferMapper: AvailablePostingTransferMapper,
    private val additionalInfoFetcher: AdditionalInfoFetcher,
    @VisibleForTesting @JvmField internal val secureEntryClock: SecureEntryClock,
    private val archticsMember: MemberInfo?,
    private val eventDescription: String
) : TicketsFetcher {

    override suspend fun fetchTickets(
        eventInfo: TmxEventInfo, isNfcSupported: Boolean
    ): Either<String, TicketsFetcher.Response> {
        //runs on the IO dispatcher; its scope is used for the child coroutines
        return withContext(Dispatchers.IO) {
            // A missing event id becomes an empty string, and that string is passed to the
            // postings, transfers and additional-info calls.
            val eventId = eventInfo.mEventId ?: ""
            // The three deferreds are all created before the first await, so the requests run at
            // the same time within this withContext scope.
            val ticketsFetcherApiDeferred = getTicketsAsync(eventInfo, this)
            val ticketPostingsDeferred = getPostingTicketsAsync(eventId, this)
            val ticketTransfersDeferred = getTransferTicketsAsync(eventInfo, eventId, this)
            //awaits the fetchers for tickets/postings/transfers
            val ticketsFetcherApiTicketDetails = ticketsFetcherApiDeferred.await().let {
                // An Error result is turned into null instead of ending the fetch, so a failing
                // source simply contributes nothing.
                if (it.isData) (it as Either.Data<*, TmxEventTicketsResponseBody>).d else null
            }
            // The deferred is null when no request was started (no member or no permission), and
            // that also leads to null details.
            val postingTicketDetails = ticketPostingsDeferred?.await()?.let {
                if (it.isData) (it as Either.Data<*, List<TmxPostingItem>>).d else null
            }
            val transferTicketDetails = ticketTransfersDeferred?.await()?.let {
                if (it.isData) (it as Either.Data<*, List<TmxTransferDetailItem>>).d else null
            }
            val ticketsWithAdditionalInfo = additionalInfoFetcher.getTicketsWithAdditionalInfo(
                eventInfo,
                eventId,
                ticketsFetcherApiTicketDetails
            )
            // Null details become an empty list, so the merge below never has to handle null.
            val postings = postingTicketDetails?.run {
                ticketPostingMapper.map(this)
            } ?: listOf()
            val transfers = transferTicketDetails?.run {
                ticketTransferMapper.map(eventInfo, this)
            } ?: listOf()
            //each posting and then each transfer is inserted at the front, one at a time
            val tickets = ticketsWithAdditionalInfo.toMutableList<EventTicket>().apply {
                postings.forEach { add(0, it) }
            }.toMutableList<EventTicket>().apply {
                transfers.forEach { add(0, it) }
            }
            eventTicketMapper.map(tickets, eventInfo, eventDescription)
            // Without a member the owner key is an empty string; the same key is used for both
            // saving and loading so the two stay paired.
            val ownerId = archticsMember?.memberId ?: ""
            // Saving is awaited before loading; if the merged list is empty nothing is written,
            // and the load may return whatever was stored earlier.
            persistTickets(tickets, eventInfo, ownerId, TicketsFetcher.ticketInfoListName)
            val loadedTickets = loadLocalTicketsAsync(eventInfo, ownerId, TicketsFetcher.ticketInfoListName, this).await()

            // A null or empty load yields an Error with an empty message, whether or not any
            // remote call succeeded.
            if (!loadedTickets.isNullOrEmpty()) {
                val ticketsProcessed =
                    availablePostingTransferMapper.getAvailablePostingTransferTickets(
                        loadedTickets
                    )
                return@withContext Either.Data(
                    TicketsFetcher.Response(
                        eventInfo,
                        loadedTickets,
                        ticketsProcessed.postingTickets,
                        ticketsProcessed.transferTickets
                    )
                )
            } else {
                return@withContext Either.Error("")
            }
        }
    }

    /**
     * Starts the main fetch as a child of the caller's scope so it runs alongside the postings and
     * transfers requests.
     */
    private suspend fun getTicketsAsync(
        eventInfo: TmxEventInfo,
        coroutineScope: CoroutineScope
    ): Deferred<Either<String, TmxEventTicketsResponseBody>> {
        return coroutineScope.async {
            fetchTicketsAsync(this@ArchticsTicketsFetcher, eventInfo, this)
        }
    }

    private suspend fun getPostingTicketsAsync(
        eventId: String,
        coroutineScope: CoroutineScope
    ):
            Deferred<Either<String, List<TmxPostingItem>>>? {
        // A null member skips the postings request and the method returns null.
        archticsMember?.let {
            if (it.canResell()) return coroutineScope.async {
                postingsRepository.fetchPostingTickets(eventId).wrap(
                    { error -> error }, { data -> data }
                ) as Either<String, List<TmxPostingItem>>
            }
        }
        return null
    }

    private suspend fun getTransferTicketsAsync(
        eventInfo: TmxEventInfo,
        eventId: String,
        coroutineScope: CoroutineScope
    ):
            Deferred<Either<String, List<TmxTransferDetailItem>>>? {
        archticsMember?.let {
            if (it.canTransfer()) {
                // Events flagged mUseTmtt never get a transfer request here, even when the member
                // is allowed to transfer.
                if (eventInfo.mUseTmtt) {
                    return null
                } else {
                    return coroutineScope.async {
                        transferRepository.fetchTransferTickets(eventId).wrap(
                            { error -> error }, { data -> data }
                        ) as Either<String, List<TmxTransferDetailItem>>
                    }
                }
            }
        }
        return null
    }

    /**
     * Null or empty lists are skipped; the empty string argument matches the one used in
     * loadLocalTicketsAsync so saved and loaded records share a key.
     */
    private suspend fun persistTickets(
        ticketList: List<EventTicket>?, eventInfo: TmxEventInfo, memberId: String, ticketType: String
    ) {
        ticketList?.run {
            if (isNotEmpty()) ticketsLocalRepository.persistTickets(
                eventInfo, this, "", memberId, ticketType
            )
        }
    }

    /**
     * The caller awaits this right away, so the load runs in order after the save rather than in
     * parallel.
     */
    private suspend fun loadLocalTicketsAsync(
        eventInfo: TmxEventInfo, memberId: String, ticketType: String, coroutineScope: CoroutineScope
    ): Deferred<List<EventTicket>?> {
        return coroutineScope.async {
            ticketsLocalRepository.loadTickets(eventInfo, "", memberId, ticketType)
        }
    }

}
