/*
 * Maps the repository's shared stream of helper updates into per-invite results. Each result keeps
 * its invite id, so a collector can match it to its row. For example, an update with id "a" and
 * type FAILED becomes Failed("a").
 */
package com.dranotix.presencesdk.transfer.inapp.acceptticket.domain.interactors

import com.dranotix.presencesdk.transfer.inapp.acceptticket.domain.repository.AcceptTicketRepository
import com.dranotix.presencesdk.transfer.inapp.common.AcceptTicketHelperModel

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.mapLatest

class SubscribeAcceptTicket(private val repository: AcceptTicketRepository) {

    suspend operator fun invoke(): Flow<SubscribeAcceptTicketResult> {
        // The method suspends only because the repository's subscribe does. The stream it returns
        // is the existing shared flow, so getting it starts no accept call.
        val acceptTicketRepositoryModelStream = repository.subscribe()
        // mapLatest cancels an unfinished transform when a newer value arrives. This block never
        // suspends, so each update is still mapped.
        return acceptTicketRepositoryModelStream.mapLatest {
            // The when is exhaustive over the loading types, so adding a type forces a new branch
            // here.
            when (it.loadingType) {
                AcceptTicketHelperModel.LoadingType.LOADING -> {
                    SubscribeAcceptTicketResult.Loading(it.inviteId)
                }
                AcceptTicketHelperModel.LoadingType.DONE -> {
                    SubscribeAcceptTicketResult.Success(it.inviteId)
                }
                AcceptTicketHelperModel.LoadingType.FAILED -> {
                    SubscribeAcceptTicketResult.Failed(it.inviteId)
                }
            }
        }
    }
}
