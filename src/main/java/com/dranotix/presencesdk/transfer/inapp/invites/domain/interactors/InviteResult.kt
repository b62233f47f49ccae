/*
 * Holds the states that one invite load can report to its collectors.
 */
package com.dranotix.presencesdk.transfer.inapp.invites.domain.interactors

import com.dranotix.presencesdk.transfer.inapp.invites.domain.model.Invite

sealed class InviteResult {
    object Loading : InviteResult()
    data class Success(val data: List<Invite>) : InviteResult()
    data class Error(val errorMsg: String) : InviteResult()
    /**
     * Emitted instead of Loading when no Archtics API key is configured, so no load is attempted.
     */
    object Ignore : InviteResult()
}
