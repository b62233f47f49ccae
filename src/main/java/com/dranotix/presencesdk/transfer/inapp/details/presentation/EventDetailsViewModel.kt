/*
 * Runs the accept-ticket use case for an invite and republishes each result it emits as a screen
 * state on LiveData that the UI observes. Error, loading and success results become Error, Loading
 * and Accepted states. Idle is never posted here, so eventDetails holds no value until the use
 * case's first emission.
 */
package com.dranotix.presencesdk.transfer.inapp.details.presentation

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.dranotix.presencesdk.transfer.inapp.acceptticket.domain.interactors.AcceptTicket
import com.dranotix.presencesdk.transfer.inapp.acceptticket.domain.interactors.AcceptTicketResult
import com.dranotix.presencesdk.transfer.inapp.acceptticket.domain.interactors.SubscribeAcceptTicket

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.launch

class EventDetailsViewModel(
    private val acceptTicketUseCase: AcceptTicket,
    private val subscribeAcceptTicket: SubscribeAcceptTicket
) : ViewModel() {


    fun acceptTicket(inviteId: String) : Job {
       // NonCancellable detaches the work from viewModelScope, so clearing the view model does not
       // stop collection. postValue is needed because collection runs on the IO dispatcher, not
       // the main thread.
       return  viewModelScope.launch(Dispatchers.IO + NonCancellable) {
             acceptTicketUseCase(inviteId).collect {
                 when (it) {
                     is AcceptTicketResult.Error -> {
                         _eventDetails.postValue(EventDetailsScreenState.Error(it.errorMsg))
                     }
                     is AcceptTicketResult.Loading -> {
                         _eventDetails.postValue(EventDetailsScreenState.Loading)
                     }
                     is AcceptTicketResult.Success -> {
                         _eventDetails.postValue(EventDetailsScreenState.Accepted)
                     }
                 }
             }
        }
    }

    private val _eventDetails = MutableLiveData<EventDetailsScreenState>()

    val eventDetails: LiveData<EventDetailsScreenState> get() = _eventDetails
}
