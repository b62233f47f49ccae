/*
 * Exposes, as one suspend call, whether invites are currently being accepted, by asking the
 * invites repository directly.
 */
package com.dranotix.presencesdk.transfer.inapp.invites.domain.interactors

import com.dranotix.presencesdk.transfer.inapp.invites.domain.repository.InvitesRepository

class AreInvitesBeingAccepted(private val repository: InvitesRepository) {

    suspend operator fun invoke(): Boolean {
        return repository.areInvitesBeingAccepted()
    }
}
