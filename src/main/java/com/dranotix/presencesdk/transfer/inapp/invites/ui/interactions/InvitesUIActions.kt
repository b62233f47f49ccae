/*
 * Lists the UI changes InvitesScreen makes as invite state changes. Single rows are addressed by
 * invite id string, and the list, loader and error calls act on the whole invites area.
 */
package com.dranotix.presencesdk.transfer.inapp.invites.ui.interactions

import com.dranotix.presencesdk.transfer.inapp.invites.ui.recyclerview.InviteItem

/**
 * Interface to mutate the UI state of the Fragment or Activity.
 */
interface InvitesUIActions {

    fun loadInvites(invites: List<InviteItem>)

    fun showLoadingForFetchingInvites()

    fun hideLoadingForFetchingInvites()

    fun showLoadingForDetails()

    fun showLoadingForInvite(inviteId: String)

    fun showErrorForAcceptingInvite(errorMsg: String, inviteId: String)

    fun showErrorForFetchingInvites(errorMsg: String)

    fun showErrorForFetchingDetails(errorMsg: String)

    /**
     * Called once an accept succeeds; the row is dismissed later through dismissInvite.
     */
    fun showTransferCompleteBannerForInvite(inviteId: String)

    fun dismissInvite(inviteId: String)
}
