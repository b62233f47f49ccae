/*
 * Turns the ticket list storage's file delete into a suspending FileDeleter call, so coroutine
 * callers can await it.
 */
package com.dranotix.presencesdk.event_tickets

import com.dranotix.presencesdk.datastore.TmxListDataStorage
import com.dranotix.presencesdk.event_tickets.TmxEventTicketsResponseBody.EventTicket
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

internal class TicketsTempFileDeleter(
    private val listDataStorage: TmxListDataStorage<EventTicket>
) : FileDeleter {

    override suspend fun deleteFile(fileName: String) = suspendCoroutine<Unit> { continuation ->
        listDataStorage.deleteFile(fileName)
        // Resume right after the delete returns, because without it the caller would stay
        // suspended for good.
        continuation.resume(Unit)
    }
}
