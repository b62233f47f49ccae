/*
 * Defines the closed set of invite UI actions: loading events, loading invites with or without
 * forced refresh, and accepting, viewing or dismissing one invite.
 */
package com.dranotix.presencesdk.transfer.inapp.invites.ui

sealed class InvitesEvents {
    object LoadEvents : InvitesEvents()
    data class LoadInvites(val forceRefresh: Boolean) : InvitesEvents()
    data class AcceptInvite(val id: String) : InvitesEvents()
    data class ViewInviteDetails(val eventId: String, val inviteId: String, val senderName: String) : InvitesEvents()
    data class DismissInvite(val id: String) : InvitesEvents()

}
