/*
 * Holds an immutable snapshot of the invites screen: optional list and detail data, invite ids,
 * two flags, and a single loading mode and error mode. The default values give an idle, error-free
 * state with nothing loaded.
 */
package com.dranotix.presencesdk.transfer.inapp.invites.presentation

import com.dranotix.presencesdk.transfer.inapp.details.ui.model.EventDetailUIModel
import com.dranotix.presencesdk.transfer.inapp.invites.ui.recyclerview.InviteItem

data class InvitesState(
    val invites: List<InviteItem>? = null,
    val inviteDetails: EventDetailUIModel? = null,
    val inviteAccepted: String? = null,
    val inviteToDismiss: String? = null,
    val loadingType: LoadingType = LoadingType.Idle,
    val errorType: ErrorInviteType = ErrorInviteType.None,
    val loadEvents: Boolean = false,
    val loadInvites: Boolean = false
) {
    sealed class LoadingType {
        object Idle : LoadingType()
        object Invites : LoadingType()
        object InviteDetails : LoadingType()
        /**
         * Only this loading mode names a specific invite, by its id.
         */
        data class AcceptInvite(val inviteId: String) : LoadingType()
    }

    sealed class ErrorInviteType {
        object None : ErrorInviteType()
        data class InvitesList(val msg: String) : ErrorInviteType()
        data class InviteDetails(val msg: String) : ErrorInviteType()
        /**
         * Only this error kind pairs its message with the failed invite's id.
         */
        data class AcceptInvite(val msg: String, val inviteId: String) : ErrorInviteType()
    }
}
