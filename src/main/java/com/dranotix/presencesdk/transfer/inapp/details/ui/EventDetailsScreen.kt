/*
 * Connects an EventDetailsViewModel to the screen: listenInvite observes its eventDetails state
 * for the lifecycle owner and routes Accepted to flow navigation and Error and Loading to UI
 * actions, while acceptTicket only forwards the request, whose outcome comes back through that
 * observed stream.
 */
package com.dranotix.presencesdk.transfer.inapp.details.ui

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import com.dranotix.presencesdk.transfer.inapp.details.presentation.EventDetailsScreenState
import com.dranotix.presencesdk.transfer.inapp.details.presentation.EventDetailsViewModel
import com.dranotix.presencesdk.transfer.inapp.details.ui.interactions.EventDetailsFlowActions
import com.dranotix.presencesdk.transfer.inapp.details.ui.interactions.EventDetailsUIActions

internal class EventDetailsScreen(
    private val lifecycleOwner: LifecycleOwner,
    private val viewModel: EventDetailsViewModel,
    private val uiActions: EventDetailsUIActions,
    private val flowActions: EventDetailsFlowActions
) {

    fun listenInvite() {
        // LiveData delivers updates only while the owner is at least started and removes the
        // observer when it is destroyed; Idle and unmatched states change nothing, and each call
        // registers one more observer.
        viewModel.eventDetails.observe(
            lifecycleOwner, Observer { screenState ->
                when (screenState) {
                    is EventDetailsScreenState.Accepted -> flowActions.onTicketAccepted()
                    is EventDetailsScreenState.Error -> uiActions.showError(screenState.errorMsg)
                    is EventDetailsScreenState.Idle -> {
                    }
                    is EventDetailsScreenState.Loading -> uiActions.showLoading()
                    else -> {
                    }
                }
            }
        )
    }

    fun acceptTicket(inviteId: String) {
        viewModel.acceptTicket(inviteId)
    }
}
