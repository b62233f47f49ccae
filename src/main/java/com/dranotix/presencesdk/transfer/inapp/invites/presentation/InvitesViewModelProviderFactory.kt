/*
 * Supplies InvitesViewModel instances to the lifecycle ViewModelProvider, passing in the six use
 * cases held by the constructor. create does not look at modelClass, so every call builds a fresh
 * InvitesViewModel that shares the same use case instances.
 */
package com.dranotix.presencesdk.transfer.inapp.invites.presentation

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import com.dranotix.presencesdk.transfer.inapp.acceptticket.domain.interactors.AcceptTicket
import com.dranotix.presencesdk.transfer.inapp.acceptticket.domain.interactors.SubscribeAcceptTicket
import com.dranotix.presencesdk.transfer.inapp.details.domain.interactors.GetEventDetails
import com.dranotix.presencesdk.transfer.inapp.invites.domain.interactors.AreInvitesBeingAccepted
import com.dranotix.presencesdk.transfer.inapp.invites.domain.interactors.GetInvites
import com.dranotix.presencesdk.transfer.inapp.invites.domain.interactors.RemoveInvite

/**
 * The use cases are held here so that the factory can hand each one to every view model it
 * creates.
 */
class InvitesViewModelProviderFactory(
    private val getInvites: GetInvites,
    private val removeInvite: RemoveInvite,
    private val areInvitesBeignAccepted: AreInvitesBeingAccepted,
    private val eventDetailsUseCase: GetEventDetails,
    private val acceptTicketUseCase: AcceptTicket,
    private val subscribeAcceptTicketUseCase: SubscribeAcceptTicket,
) : ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // These arguments are positional, so their order must match the order of the
        // InvitesViewModel constructor's parameters.
        return InvitesViewModel(
            getInvites,
            removeInvite,
            areInvitesBeignAccepted,
            eventDetailsUseCase,
            acceptTicketUseCase,
            subscribeAcceptTicketUseCase,
        ) as T
    }
}
