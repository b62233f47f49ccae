/*
 * Applies invite UI changes to the event list view. The loader is looked up through fragment.view
 * on each call, so nothing happens when the view is null. Row changes find the InviteItem by id,
 * change its acceptingState in place and pass it to the adapter, and nothing happens when the id
 * is not found. Errors appear only as short toasts.
 */
package com.dranotix.presencesdk.transfer.inapp.invites.ui.interactions

import android.view.View
import android.widget.ProgressBar
import android.widget.Toast
import com.dranotix.presencesdk.eventanalytic.TmxProxyAnalyticsApi
import com.dranotix.presencesdk.R
import com.dranotix.presencesdk.eventlist.TmxEventListView
import com.dranotix.presencesdk.transfer.inapp.invites.ui.recyclerview.InviteItem

class InvitesUIActionsImpl(
    private val fragment: TmxEventListView
) : InvitesUIActions {

    override fun loadInvites(invites: List<InviteItem>) {
        // Hides the loader first so the spinner started by showLoadingForFetchingInvites does not
        // stay visible over the new list.
        hideLoadingForFetchingInvites()
        fragment.swapInvitesList(invites)
    }

    override fun showLoadingForFetchingInvites() {
        fragment.view?.findViewById<ProgressBar>(R.id.presence_sdk_invites_loader)?.visibility =
            View.VISIBLE
    }

    override fun hideLoadingForFetchingInvites() {
        fragment.view?.findViewById<ProgressBar>(R.id.presence_sdk_invites_loader)?.visibility =
            View.GONE
    }

    override fun showLoadingForDetails() {
        // Nothing is shown while details are loading
    }

    override fun showLoadingForInvite(inviteId: String) {
        fragment.getInviteAtPosition(inviteId)?.let {
            it.acceptingState = InviteItem.State.ACCEPTING
            fragment.mAdapter.updateInviteStatus(it)
        }
    }

    // error

    override fun showErrorForAcceptingInvite(errorMsg: String, inviteId: String) {
        fragment.getInviteAtPosition(inviteId)?.let {
            // Puts the row back to NORMAL so it leaves the ACCEPTING state set by
            // showLoadingForInvite.
            it.acceptingState = InviteItem.State.NORMAL
            fragment.mAdapter.updateInviteStatus(it)
        }
        Toast.makeText(fragment.context, errorMsg, Toast.LENGTH_SHORT).show()
    }

    override fun showErrorForFetchingInvites(errorMsg: String) {
        Toast.makeText(fragment.context, errorMsg, Toast.LENGTH_SHORT).show()
    }

    override fun showErrorForFetchingDetails(errorMsg: String) {
        Toast.makeText(fragment.context, errorMsg, Toast.LENGTH_SHORT).show()
    }

    /**
     * No banner is built here; the accepted state on the row is what makes the change visible. The
     * host app hears of the accepted transfer through the TRANSFERACCEPTED broadcast.
     */
    override fun showTransferCompleteBannerForInvite(inviteId: String) {
        fragment.getInviteAtPosition(inviteId)?.let {
            it.acceptingState = InviteItem.State.ACCEPTED
            fragment.mAdapter.updateInviteStatus(it)
            // Uses requireContext rather than the nullable context the toasts use. Analytics fire
            // only when the row is found.
            TmxProxyAnalyticsApi.getInstance(fragment.requireContext()).transferAccepted(it.eventId)
        }
    }

    override fun dismissInvite(inviteId: String) {
        fragment.getInviteAtPosition(inviteId)?.let {
            // Removes the row from the adapter. In InvitesScreen this follows an accept after the
            // 5000 ms delay.
            fragment.mAdapter.removeInvite(it)
        }
    }

}
