/*
 * Builds EventDetailsViewModel instances from the two accept-ticket use cases held by this
 * factory, for use with ViewModelProvider.
 */
package com.dranotix.presencesdk.transfer.inapp.details.presentation

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import com.dranotix.presencesdk.transfer.inapp.acceptticket.domain.interactors.AcceptTicket
import com.dranotix.presencesdk.transfer.inapp.acceptticket.domain.interactors.SubscribeAcceptTicket

class EventDetailsViewModelProviderFactory(
    private val acceptTicketUseCase: AcceptTicket,
    private val subscribeAcceptTicket: SubscribeAcceptTicket,
    ) : ViewModelProvider.Factory {
    /**
     * modelClass is not consulted; every call constructs a new EventDetailsViewModel from the
     * stored use cases.
     */
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        return EventDetailsViewModel(acceptTicketUseCase, subscribeAcceptTicket) as T
    }
}
