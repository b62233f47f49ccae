/*
 * Declares a local store for invites: save, read and clear them, change one invite's acceptance
 * status or remove it, and check whether invites are cached, expired or being accepted.
 */
package com.dranotix.presencesdk.transfer.inapp.common.data.cache

import com.dranotix.presencesdk.transfer.inapp.common.data.model.InvitesDataModel

interface InvitesCache {
    fun clear()
    fun getInvites(): List<InvitesDataModel>
    fun areInvitesCached(): Boolean
    fun isInvitesCacheExpired(): Boolean
    fun saveInvites(invites: List<InvitesDataModel>)
    fun setLastCacheTime(lastCache: Long)
    fun updateAcceptedStatus(inviteId: String, status: InvitesDataModel.AcceptedStatus)
    fun removeInvite(inviteId: String)
    fun areInvitesBeignAccepted(): Boolean
}
