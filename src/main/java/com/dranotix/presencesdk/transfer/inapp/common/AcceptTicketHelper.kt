/*
 * Keeps one process-wide stream of invite acceptance progress. Callers emit LOADING and then DONE
 * or FAILED for an invite id, and collectors of inviteBeingAccepted see these events in the order
 * they were emitted.
 */
package com.dranotix.presencesdk.transfer.inapp.common

import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow

object AcceptTicketHelper {

    /**
     * A replay of five lets a late collector still receive the five most recent events, counted
     * across all invites.
     */
    private val _inviteBeingAccepted = MutableSharedFlow<AcceptTicketHelperModel>(replay = 5)
    val inviteBeingAccepted: SharedFlow<AcceptTicketHelperModel> = _inviteBeingAccepted.asSharedFlow()

    suspend fun setInviteBeingAccepted(inviteId: String) {
        _inviteBeingAccepted.emit(AcceptTicketHelperModel(inviteId, AcceptTicketHelperModel.LoadingType.LOADING))
    }

    suspend fun setInviteAcceptingDone(inviteId: String) {
        _inviteBeingAccepted.emit(AcceptTicketHelperModel(inviteId, AcceptTicketHelperModel.LoadingType.DONE))
    }

    suspend fun setInviteAcceptingFailed(inviteId: String) {
        _inviteBeingAccepted.emit(AcceptTicketHelperModel(inviteId, AcceptTicketHelperModel.LoadingType.FAILED))
    }

}
