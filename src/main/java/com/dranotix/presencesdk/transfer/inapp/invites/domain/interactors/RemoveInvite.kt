/*
 * Deletes one invite by its id, handing the id straight to the repository with no checks or
 * result.
 */
package com.dranotix.presencesdk.transfer.inapp.invites.domain.interactors

import com.dranotix.presencesdk.transfer.inapp.invites.domain.repository.InvitesRepository

class RemoveInvite(private val repository: InvitesRepository) {
    suspend operator fun invoke(
        inviteId: String
    ) {
        repository.removeInvite(inviteId)
    }
}
