/*
 * Turns every InviteResult into a fresh InvitesState and stores it in the view model's _invites,
 * which the invites screen reads. It reaches the view model through the LoadInvites closure that
 * created it.
 */
package com.dranotix.presencesdk.transfer.inapp.invites.presentation

import com.dranotix.presencesdk.transfer.inapp.invites.domain.interactors.InviteResult
import com.dranotix.presencesdk.transfer.inapp.invites.domain.model.Invite
import com.dranotix.presencesdk.transfer.inapp.invites.ui.recyclerview.InviteItem

// Maps each invite loading result to the state shown by the invites screen.
internal class InvitesViewModelDispatchLoadInvitesResultClosure(
    private val closure: InvitesViewModelDispatchLoadInvitesClosure
) : suspend (InviteResult) -> Unit {

    /**
     * The body has no suspension points, so it always runs to the end once started, even when
     * collectLatest moves on. The last result collected decides the state.
     */
    override suspend fun invoke(result: InviteResult) {
        // Each result replaces the whole screen state; fields from the previous InvitesState are
        // not kept.
        closure.viewModel._invites.value = when (result) {
            is InviteResult.Loading -> InvitesState(loadingType = InvitesState.LoadingType.Invites)
            is InviteResult.Error -> InvitesState(errorType = InvitesState.ErrorInviteType.InvitesList(result.errorMsg))
            is InviteResult.Success -> {
                // Keeps the order of result.data. An empty list gives a state with no rows, not an
                // error.
                val invites = result.data.map {
                    // Maps each acceptance status to a row state one to one: IDLE to NORMAL,
                    // LOADING to ACCEPTING, DONE to ACCEPTED.
                    val state = when (it.acceptedStatus) {
                        // The when covers every status and has no else, so adding an
                        // AcceptedStatus value fails to compile until it is mapped here.
                        Invite.AcceptedStatus.IDLE -> InviteItem.State.NORMAL
                        Invite.AcceptedStatus.LOADING -> InviteItem.State.ACCEPTING
                        Invite.AcceptedStatus.DONE -> InviteItem.State.ACCEPTED
                    }
                    InviteItem(it.sender, it.inviteId, it.eventId, state)
                }
                InvitesState(invites = invites)

            }

            // Ignore still publishes an empty InvitesState, so any previous loading, error or list
            // value is cleared.
            InviteResult.Ignore -> InvitesState()
        }
    }
}
