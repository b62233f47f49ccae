/*
 * Handles ViewInviteDetails. It loads the details of the invite's event and stores each result as
 * a new InvitesState in the view model's _invites. On success, the mapped details also carry the
 * event id, invite id and sender name taken from the same event.
 */
package com.dranotix.presencesdk.transfer.inapp.invites.presentation

import com.dranotix.presencesdk.transfer.inapp.details.domain.interactors.EventDetailsResult
import com.dranotix.presencesdk.transfer.inapp.details.ui.mapper.mapToUI
import com.dranotix.presencesdk.transfer.inapp.invites.ui.InvitesEvents

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.collectLatest

// Loads the details of a single invite and publishes each result as a new state.
internal class InvitesViewModelDispatchViewInviteDetailsClosure(
    private val viewModel: InvitesViewModel,
    private val event: InvitesEvents,
) : suspend (CoroutineScope) -> Unit {

    /**
     * The cast throws ClassCastException for any other event. Once it succeeds, event counts as
     * ViewInviteDetails inside the lambda, so the Success branch reads its inviteId and senderName
     * without a further cast. The scope argument is not read.
     */
    override suspend fun invoke(scope: CoroutineScope) {
        // Each emission replaces the whole state, so fields from an earlier state, such as the
        // loaded invites list, are not carried over.
        viewModel.getEventDetails((event as InvitesEvents.ViewInviteDetails).eventId).collectLatest {
            viewModel._invites.value = when (it) {
                is EventDetailsResult.Error -> InvitesState(
                    errorType = InvitesState.ErrorInviteType.InviteDetails(it.errorMsg)
                )
                // Loading is matched by equality rather than with "is", since it is a single
                // object.
                EventDetailsResult.Loading -> InvitesState(
                    loadingType = InvitesState.LoadingType.InviteDetails
                )
                is EventDetailsResult.Success -> InvitesState(
                    inviteDetails = it.data.mapToUI(event.eventId, event.inviteId, event.senderName)
                )
            }
        }
    }
}
