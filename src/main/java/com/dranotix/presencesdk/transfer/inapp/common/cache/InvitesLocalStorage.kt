/*
 * One shared in-memory store of cached invites and their save timestamp.
 */
package com.dranotix.presencesdk.transfer.inapp.common.cache

import com.dranotix.presencesdk.transfer.inapp.common.cache.model.InviteEntity

object InvitesLocalStorage {
    val invitesList = mutableListOf<InviteEntity>()
    var lastCacheTime: Long = 0
}
