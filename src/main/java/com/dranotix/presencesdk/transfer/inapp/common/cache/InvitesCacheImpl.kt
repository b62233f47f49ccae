/*
 * Keeps invites in the process-wide InvitesLocalStorage object and converts between
 * InvitesDataModel and InviteEntity on every read and write. Reads build new data models each
 * time, and writes append entities. The timestamp is stored separately through setLastCacheTime
 * and drives the 30-second expiry check, so saving invites alone does not refresh it.
 */
package com.dranotix.presencesdk.transfer.inapp.common.cache

import com.dranotix.presencesdk.transfer.inapp.common.cache.mapper.mapAcceptedStatusFromDataToCache
import com.dranotix.presencesdk.transfer.inapp.common.cache.mapper.mapToCache
import com.dranotix.presencesdk.transfer.inapp.common.cache.mapper.mapToData
import com.dranotix.presencesdk.transfer.inapp.common.data.cache.InvitesCache
import com.dranotix.presencesdk.transfer.inapp.common.data.model.InvitesDataModel
import java.util.concurrent.TimeUnit

class InvitesCacheImpl : InvitesCache {
    override fun clear() {
        InvitesLocalStorage.invitesList.clear()
    }

    override fun getInvites(): List<InvitesDataModel> {
        return InvitesLocalStorage.invitesList.mapToData()
    }

    override fun saveInvites(invites: List<InvitesDataModel>) {
        // Appends without checking inviteId, so saving an invite twice stores two entries; the
        // lookups below act only on the first match.
        InvitesLocalStorage.invitesList.addAll(invites.mapToCache())
    }

    override fun updateAcceptedStatus(inviteId: String, status: InvitesDataModel.AcceptedStatus) {
        // Changes the stored entity in place through its mutable field; an unknown inviteId does
        // nothing.
        InvitesLocalStorage.invitesList.firstOrNull { it.inviteId == inviteId }?.let {
            it.acceptedStatus = status.mapAcceptedStatusFromDataToCache()
        }
    }

    override fun removeInvite(inviteId: String) {
        InvitesLocalStorage.invitesList.firstOrNull { it.inviteId == inviteId }?.let {
            InvitesLocalStorage.invitesList.remove(it)
        }
    }

    override fun areInvitesBeignAccepted(): Boolean {
        return InvitesLocalStorage.invitesList.mapToData().any { it.acceptedStatus == InvitesDataModel.AcceptedStatus.LOADING }
    }

    override fun setLastCacheTime(lastCache: Long) {
        InvitesLocalStorage.lastCacheTime = lastCache
    }

    /**
     * Checks only whether the list is empty and ignores the expiry time.
     */
    override fun areInvitesCached() = InvitesLocalStorage.invitesList.isNotEmpty()

    override fun isInvitesCacheExpired(): Boolean {
        val now = System.currentTimeMillis()
        val thirtySeconds = TimeUnit.SECONDS.toMillis(30)
        // Example: a time saved at 10,000 ms and a current time of 40,001 ms give 30,001 > 30,000,
        // so the cache has expired. A difference of exactly 30,000 is not expired, and the default
        // of 0 counts as expired.
        return (now - InvitesLocalStorage.lastCacheTime) > thirtySeconds
    }
}
