/*
 * Returns invites from a local cache and refetches them from the remote source when the cache has
 * expired or a refresh is forced. Removal and the accept-in-progress check go straight to the
 * cache.
 */
package com.dranotix.presencesdk.transfer.inapp.invites.data

import com.dranotix.presencesdk.transfer.inapp.common.data.cache.InvitesCache
import com.dranotix.presencesdk.transfer.inapp.invites.data.mapper.mapToDomain
import com.dranotix.presencesdk.transfer.inapp.invites.data.remote.InvitesRemote
import com.dranotix.presencesdk.transfer.inapp.invites.domain.model.Invite
import com.dranotix.presencesdk.transfer.inapp.invites.domain.repository.InvitesRepository

internal class InvitesRepositoryImpl(
    private val remote: InvitesRemote,
    private val cache: InvitesCache,
) : InvitesRepository {

    override suspend fun getInvites(forceRefresh: Boolean): List<Invite> {
        // Result is not used; only expiry and forceRefresh decide whether to refetch
        cache.areInvitesCached()
        val invitesCacheExpired = cache.isInvitesCacheExpired()
        val fetch = invitesCacheExpired || forceRefresh
        val data = if (fetch) {
            val remote = remote.fetchInvites()
            // On refetch, the cache is cleared before saving so that it holds only the remote
            // result. The fetch time is then recorded, and the list is read back from the cache so
            // both branches return data from the same place.
            cache.clear()
            cache.saveInvites(remote)
            cache.setLastCacheTime(System.currentTimeMillis())
            cache.getInvites()
        } else {
            cache.getInvites()
        }
        return data.mapToDomain()
    }

    override suspend fun removeInvite(inviteId: String) {
        cache.removeInvite(inviteId)
    }

    override suspend fun areInvitesBeingAccepted(): Boolean =
        cache.areInvitesBeignAccepted()
}
