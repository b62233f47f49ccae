/*
 * Declares suspending calls to fetch invites with a refresh flag, remove one invite by id, and ask
 * whether invites are being accepted.
 */
package com.dranotix.presencesdk.transfer.inapp.invites.domain.repository

import com.dranotix.presencesdk.transfer.inapp.invites.domain.model.Invite

interface InvitesRepository {
    suspend fun getInvites(forceRefresh: Boolean): List<Invite>
    suspend fun removeInvite(inviteId: String)
    suspend fun areInvitesBeingAccepted(): Boolean
}
