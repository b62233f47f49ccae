/*
 * Accepts an invite through the remote API and mirrors its progress in two places: the accepted
 * status in the invites cache and the shared AcceptTicketHelper stream. acceptTicket marks the
 * invite in the helper and sets the cache to LOADING before the remote call. On success it sets
 * the cache to DONE, tells the helper the invite is done, and returns the remote's string.
 * subscribe hands back the helper's stream, so progress flows to subscribers without going through
 * this method's return value.
 */
package com.dranotix.presencesdk.transfer.inapp.acceptticket.data

import com.dranotix.presencesdk.transfer.inapp.acceptticket.domain.repository.AcceptTicketRepository
import com.dranotix.presencesdk.transfer.inapp.acceptticket.remote.AcceptTicketApi
import com.dranotix.presencesdk.transfer.inapp.common.AcceptTicketHelper
import com.dranotix.presencesdk.transfer.inapp.common.AcceptTicketHelperModel
import com.dranotix.presencesdk.transfer.inapp.common.data.cache.InvitesCache
import com.dranotix.presencesdk.transfer.inapp.common.data.model.InvitesDataModel

import kotlinx.coroutines.flow.SharedFlow

class AcceptTicketRepositoryImpl(private val remote: AcceptTicketApi,
                                 private val cache: InvitesCache) : AcceptTicketRepository {

    override suspend fun acceptTicket(inviteId: String): String {
        AcceptTicketHelper.setInviteBeingAccepted(inviteId = inviteId)
        cache.updateAcceptedStatus(inviteId = inviteId, status = InvitesDataModel.AcceptedStatus.LOADING)
        // If this call throws, the cache goes back to IDLE and the helper reports FAILED for this
        // invite before the error reaches the caller.
        val acceptTicketApiResponse = try {
            remote.acceptTicket(inviteId = inviteId)
        } catch (e: Throwable) {
            cache.updateAcceptedStatus(inviteId = inviteId, status = InvitesDataModel.AcceptedStatus.IDLE)
            AcceptTicketHelper.setInviteAcceptingFailed(inviteId = inviteId)
            throw e
        }
        // These success updates run only after the remote call has returned, so a failed call
        // never marks the invite DONE.
        cache.updateAcceptedStatus(inviteId = inviteId, status = InvitesDataModel.AcceptedStatus.DONE)
        AcceptTicketHelper.setInviteAcceptingDone(inviteId = inviteId)
        return acceptTicketApiResponse
    }

    /**
     * The helper is reached statically, so every caller gets the same shared flow and sees updates
     * for every invite, including invites accepted through other instances.
     */
    override suspend fun subscribe(): SharedFlow<AcceptTicketHelperModel> {
        return AcceptTicketHelper.inviteBeingAccepted
    }
}
