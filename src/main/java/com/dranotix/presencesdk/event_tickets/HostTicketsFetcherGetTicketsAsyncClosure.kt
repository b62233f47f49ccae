/*
 * Fetches one host event's tickets and reshapes the successful response before returning it. In
 * order, it syncs the entry clock when needed, records the raw ticket count on the event, then
 * removes or marks pending transfers depending on mUseTmtt. Last, it puts a single voided-order
 * ticket at the front. The response is changed in place, and so is the EventInfo, whose
 * mTicketCount is overwritten.
 */
package com.dranotix.presencesdk.event_tickets

import com.dranotix.presencesdk.eventlist.TmxEventListModel
import com.dranotix.presencesdk.util.Either
import kotlinx.coroutines.CoroutineScope

/**
 * Implements a suspend function type, so the fetch can run as a coroutine body that receives the
 * calling scope.
 */
internal class HostTicketsFetcherGetTicketsAsyncClosure(
    private val fetcher: HostTicketsFetcher,
    private val eventInfo: TmxEventListModel.EventInfo,
    private val isNfcSupported: Boolean
) : suspend (CoroutineScope) -> Either<String, TmxEventTicketsResponseBody> {

    @Suppress("UNCHECKED_CAST")
    override suspend fun invoke(scope: CoroutineScope): Either<String, TmxEventTicketsResponseBody> =
        fetcher.ticketsFetcherRepository.fetchTickets(eventInfo, isNfcSupported, scope)
            .wrap(HostTicketsFetcherGetTicketsAsyncErrorClosure) {

                // Sync the secure-entry clock before returning, so rotating entry tickets are
                // shown against corrected time.
                if (it.hasRotatingEntryTicket()) {
                    // Only responses that contain a rotating entry ticket trigger a time sync.
                    fetcher.secureEntryClock.syncTime()
                }

                // Events using TMTT (mUseTmtt) keep pending transfers in the list. Other events
                // drop them.
                val acceptsUnsolicited = !eventInfo.mUseTmtt

                // The count is taken before pending transfers are removed, so it includes them.
                it.tickets?.let { tickets -> eventInfo.mTicketCount = tickets.size }

                if (acceptsUnsolicited) {
                    // Drop tickets whose transfer is still pending
                    it.tickets
                        ?.toMutableList()
                        ?.also { tickets ->
                            for (i in tickets.size - 1 downTo 0) {
                                val transferStatus = tickets[i].mTransferStatus
                                // An exact, case-sensitive match, so any other spelling stays in
                                // the list.
                                if (transferStatus == "TRANSFER PENDING") {
                                    tickets.removeAt(i)
                                }
                            }
                            // Replace the list with the filtered mutable copy.
                            it.tickets = tickets
                        }
                } else {
                    // The ticket objects are changed in place, and the list itself is not copied.
                    it.tickets?.forEach { ticket ->
                        val transferStatus = ticket.mTransferStatus
                        if (transferStatus == "TRANSFER PENDING") {
                            // Keep pending tickets but mark them as sent, so they stay visible.
                            ticket.mTransferSentCount = 1
                        }
                    }
                }

                // Voided orders are shown as one extra ticket at the top of the list
                it.voidedOrders?.let { voids ->
                    if (voids.isNotEmpty()) {
                        // With no ticket list, a new list is made that holds only the voided-order
                        // entry.
                        it.tickets?.add(0, fetcher.voidMapper.map(voids, eventInfo)) ?: run {
                            // This branch runs only when the response had no ticket list at all.
                            it.tickets = listOf(fetcher.voidMapper.map(voids, eventInfo))
                        }
                    }
                }

                // Results from the repository's error branch are mapped by
                // HostTicketsFetcherGetTicketsAsyncErrorClosure and never reach this block.
                Either.Data(it)
            } as Either<String, TmxEventTicketsResponseBody>
}
