/*
 * Bridges the invites view model to the screen in a one-way loop: the host calls the public
 * methods, each of which only dispatches an InvitesEvents value to the view model. listenEvents
 * observes the resulting state and routes it either to InvitesUIActions for on-screen changes or
 * to InvitesFlowActions for navigation and event-list refreshes. Call listenEvents before
 * dispatching anything, because earlier states are not handled otherwise. Each call adds another
 * observer, so calling it twice handles every state twice.
 */
package com.dranotix.presencesdk.transfer.inapp.invites.ui

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import com.dranotix.presencesdk.transfer.inapp.invites.presentation.InvitesState
import com.dranotix.presencesdk.transfer.inapp.invites.presentation.InvitesViewModel
import com.dranotix.presencesdk.transfer.inapp.invites.ui.interactions.InvitesFlowActions
import com.dranotix.presencesdk.transfer.inapp.invites.ui.interactions.InvitesUIActions
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * To listen the flow and actions with the screen,
 * making the Activity/Fragment as view only.
 * To know more about this pattern, look MVI pattern: Model, View, Intent
 */

class InvitesScreen(
    private val lifecycleOwner: LifecycleOwner,
    private val viewModel: InvitesViewModel,
    private val uiAction: InvitesUIActions,
    private val flowAction: InvitesFlowActions
) {
    fun listenEvents() {
        viewModel.invites.observe(lifecycleOwner, Observer {
            // The first matching branch wins and only one branch runs per state. For example, a
            // state holding both invites and an error only loads the list, so the order of these
            // checks sets priority.
            when {
                // General state
                it.invites != null -> uiAction.loadInvites(it.invites)
                it.inviteDetails != null -> flowAction.goToDetailsScreen(it.inviteDetails)
                // The sequence runs in lifecycleScope, so it is cancelled if the owner is
                // destroyed during the wait, and then DismissInvite is never dispatched.
                it.inviteAccepted != null -> {
                    lifecycleOwner.lifecycleScope.launch {
                        uiAction.showTransferCompleteBannerForInvite(it.inviteAccepted)
                        flowAction.loadEventsSkipCache()
                        // Keeps the accepted row visible for 5000 ms before asking the view model
                        // to dismiss it.
                        delay(5000)
                        viewModel.dispatch(InvitesEvents.DismissInvite(it.inviteAccepted))
                    }
                }
                it.inviteToDismiss != null -> uiAction.dismissInvite(it.inviteToDismiss)
                //Loading states
                it.loadingType != InvitesState.LoadingType.Idle -> when (it.loadingType) {
                    is InvitesState.LoadingType.AcceptInvite -> uiAction.showLoadingForInvite(it.loadingType.inviteId)
                    is InvitesState.LoadingType.InviteDetails -> uiAction.showLoadingForDetails()
                    is InvitesState.LoadingType.Invites -> uiAction.showLoadingForFetchingInvites()
                    else -> Unit
                }
                //Error states
                it.errorType != InvitesState.ErrorInviteType.None -> {
                    when (it.errorType) {
                        is InvitesState.ErrorInviteType.AcceptInvite -> uiAction.showErrorForAcceptingInvite(it.errorType.msg, it.errorType.inviteId)
                        is InvitesState.ErrorInviteType.InvitesList -> uiAction.showErrorForFetchingInvites(it.errorType.msg)
                        is InvitesState.ErrorInviteType.InviteDetails -> uiAction.showErrorForFetchingDetails(it.errorType.msg)
                        else -> Unit
                    }
                }
                // Action flow events
                it.loadEvents -> flowAction.loadEvents()
                // Passes true, while the public loadInvites passes false, so the two triggers are
                // distinguishable to the view model.
                it.loadInvites -> viewModel.dispatch(InvitesEvents.LoadInvites(true))
            }
        })
    }

    fun loadEvents() {
        viewModel.dispatch(InvitesEvents.LoadEvents)
    }

    fun loadInvites() {
        viewModel.dispatch(InvitesEvents.LoadInvites(false))
    }

    fun loadDetails(eventId: String, inviteId: String, senderName: String) {
        viewModel.dispatch(
            InvitesEvents.ViewInviteDetails(
                eventId,
                inviteId,
                senderName
            )
        )

    }

    fun acceptInvite(id: String) {
        viewModel.dispatch(InvitesEvents.AcceptInvite(id))
    }
}
