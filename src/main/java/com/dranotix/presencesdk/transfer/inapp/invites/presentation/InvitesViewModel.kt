/*
 * Turns invite actions from the screen into InvitesState values posted on a single LiveData. At
 * creation, the model starts collecting the accept-ticket subscription for its whole lifetime.
 * That is why accept progress and success still reach the screen, even though the AcceptInvite
 * branch ignores those results and only posts errors. Each dispatch branch launches its own
 * coroutine in viewModelScope, except LoadEvents, which posts at once. Every update builds a new
 * InvitesState rather than copying the last one, so each posted value carries one signal.
 */
package com.dranotix.presencesdk.transfer.inapp.invites.presentation

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.dranotix.presencesdk.transfer.inapp.acceptticket.domain.interactors.AcceptTicket
import com.dranotix.presencesdk.transfer.inapp.acceptticket.domain.interactors.AcceptTicketResult
import com.dranotix.presencesdk.transfer.inapp.acceptticket.domain.interactors.SubscribeAcceptTicket
import com.dranotix.presencesdk.transfer.inapp.acceptticket.domain.interactors.SubscribeAcceptTicketResult
import com.dranotix.presencesdk.transfer.inapp.details.domain.interactors.GetEventDetails
import com.dranotix.presencesdk.transfer.inapp.invites.domain.interactors.AreInvitesBeingAccepted
import com.dranotix.presencesdk.transfer.inapp.invites.domain.interactors.GetInvites
import com.dranotix.presencesdk.transfer.inapp.invites.domain.interactors.RemoveInvite
import com.dranotix.presencesdk.transfer.inapp.invites.ui.InvitesEvents

import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

class InvitesViewModel(
    internal val getInvites: GetInvites,
    private val removeInvite: RemoveInvite,
    private val areInvitesBeingAccepted: AreInvitesBeingAccepted,
    internal val getEventDetails: GetEventDetails,
    private val acceptTicket: AcceptTicket,
    private val subscribeAcceptTicket: SubscribeAcceptTicket
) : ViewModel() {

    /**
     * Set through value from viewModelScope coroutines, which run on the main dispatcher, as the
     * LiveData value setter requires.
     */
    internal val _invites = MutableLiveData<InvitesState>()
    val invites: LiveData<InvitesState> get() = _invites

    init {
        viewModelScope.launch {
            // collectLatest cancels handling of an older result when a newer one arrives, but each
            // branch here finishes without suspending, so every result is handled in order.
            subscribeAcceptTicket().collectLatest { result ->
                when (result) {
                    is SubscribeAcceptTicketResult.Loading -> {
                        _invites.value =
                            InvitesState(
                                loadingType = InvitesState.LoadingType.AcceptInvite(
                                    result.inviteId
                                )
                            )
                    }

                    is SubscribeAcceptTicketResult.Success -> {
                        _invites.value = InvitesState(inviteAccepted = result.inviteId)
                    }

                    // The cache holds the invite as not accepted again, so the rows are shown
                    // from it.
                    is SubscribeAcceptTicketResult.Failed -> {
                        // Routes the reload through dispatch, so a failed accept takes the same
                        // load path as a LoadInvites event from the screen.
                        dispatch(InvitesEvents.LoadInvites(false))
                    }
                }
            }
        }
    }

    fun dispatch(event: InvitesEvents) {
        when (event) {
            is InvitesEvents.LoadInvites -> {
                viewModelScope.launch(block = InvitesViewModelDispatchLoadInvitesClosure(this, event))
            }

            is InvitesEvents.DismissInvite -> {
                viewModelScope.launch {
                    val inviteId = event.id
                    // The removal is awaited before the dismiss state is posted, so the screen
                    // drops the row only after removeInvite returns.
                    removeInvite(inviteId)
                    _invites.value = InvitesState(inviteToDismiss = inviteId)

                    // A reload is requested only when no accept is in progress. While an accept is
                    // running, the dismiss state stays as the latest value.
                    if (!areInvitesBeingAccepted()) {
                        _invites.value = InvitesState(loadInvites = true)
                    }
                }
            }

            is InvitesEvents.AcceptInvite -> {
                viewModelScope.launch {
                    acceptTicket(event.id).collectLatest { result ->
                        when (result) {
                            is AcceptTicketResult.Loading -> {}
                            is AcceptTicketResult.Success -> {}
                            is AcceptTicketResult.Error -> {
                                // The state carries the invite id along with the message, so the
                                // screen can tie the error to the row that was accepted.
                                _invites.value =
                                    InvitesState(errorType = InvitesState.ErrorInviteType.AcceptInvite(result.errorMsg, event.id))
                            }
                        }
                    }
                }
            }

            InvitesEvents.LoadEvents -> {
                _invites.value = InvitesState(loadEvents = true)
            }

            is InvitesEvents.ViewInviteDetails -> {
                viewModelScope.launch(block = InvitesViewModelDispatchViewInviteDetailsClosure(this, event))
            }
        }
    }

}
