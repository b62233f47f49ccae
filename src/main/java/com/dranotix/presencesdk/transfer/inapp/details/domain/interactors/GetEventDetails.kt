package com.dranotix.presencesdk.transfer.inapp.details.domain.interactors

import com.dranotix.presencesdk.transfer.inapp.details.domain.repository.EventDetailsRepository
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

/**
 * An interactor class that requests an event details with the given invite id from a
 * [EventDetailsRepository]. Outputs a [Flow] of event details result representing loading, error,
 * or success.
 * @property repository The repository to retrieve event details with the given invite id
 */
class GetEventDetails(private val repository: EventDetailsRepository) {
    /**
     * Function that requests an event details with the given invite id
     * @param inviteId The invite id to search with
     * @return A flow of [EventDetailsResult] representing loading, error, or success
     */
    operator fun invoke(inviteId: String): Flow<EventDetailsResult> = flow {
        // Loading is always emitted first, before the repository call, so collectors can show
        // progress immediately.
        emit(EventDetailsResult.Loading)
        val details = try {
            repository.getEventDetails(inviteId)
        } catch (e: Throwable) {
            // Catches every Throwable, including CancellationException, so a cancelled collector
            // still gets an Error emission attempt; the message is the exception's toString, i.e.
            // class name plus message.
            emit(EventDetailsResult.Error(e.toString()))
            return@flow
        }
        // Success is emitted only if getEventDetails returns without throwing.
        emit(EventDetailsResult.Success(details))
    }
}
