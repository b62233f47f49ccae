/*
 * Turns one accept call into a cold flow that emits Loading, then either Success or Error holding
 * the exception's toString. Each new collection calls the repository again.
 */
package com.dranotix.presencesdk.transfer.inapp.acceptticket.domain.interactors

import com.dranotix.presencesdk.transfer.inapp.acceptticket.domain.repository.AcceptTicketRepository

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

class AcceptTicket(private val repository: AcceptTicketRepository) {

    operator fun invoke(inviteId: String): Flow<AcceptTicketResult> = flow {
        emit(AcceptTicketResult.Loading)
        try {
            repository.acceptTicket(inviteId = inviteId)
        } catch (e: Throwable) {
            emit(AcceptTicketResult.Error(e.toString()))
            // Ends the flow here so that Success is never emitted after an Error.
            return@flow
        }
        emit(AcceptTicketResult.Success)
    }
}
