/*
 * Loads an event's tickets through the injected TicketsFetcher and publishes each result as
 * LiveData for observers. It also removes three fixed-name temp files through the injected
 * FileDeleter. fetchTickets and deleteTempFiles share no state and can be called in either order.
 * The nested Factory hands this already-built instance to the ViewModel framework.
 */
package com.dranotix.presencesdk.event_tickets

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope

import com.dranotix.presencesdk.eventlist.TmxEventListModel
import com.dranotix.presencesdk.util.Either

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class TicketsContainerViewModel(
    private val ticketsFetcher: TicketsFetcher,
    private val ticketsTempFilesDeleter: FileDeleter
) : ViewModel() {

    /**
     * Private writable backing for tickets, so only this class can publish results.
     */
    private val mutableTickets = MutableLiveData<Either<String, TicketsFetcher.Response>>()

    val tickets: LiveData<Either<String, TicketsFetcher.Response>>
        get() = mutableTickets

    fun fetchTickets(eventInfo: TmxEventListModel.EventInfo, isNfcSupported: Boolean) {
        // Each call overwrites the previous value, so with overlapping calls the last fetch to
        // finish wins; clearing the ViewModel cancels a fetch still running, and no value is then
        // published.
        viewModelScope.launch {
            mutableTickets.value = ticketsFetcher.fetchTickets(eventInfo, isNfcSupported)
        }
    }

    /**
     * The three deletions run concurrently on the IO dispatcher, and withContext waits for all of
     * them, so the returned Job (the last launch) is already complete when this returns.
     */
    suspend fun deleteTempFiles(): Job = withContext(Dispatchers.IO) {
        launch {
            ticketsTempFilesDeleter.deleteFile("presence_sdk_tickets_for_barcode_view.ser")
        }
        launch {
            ticketsTempFilesDeleter.deleteFile("presence_sdk_tickets_store_for_resell_flow.ser")
        }
        launch {
            ticketsTempFilesDeleter.deleteFile("presence_sdk_tickets_store_for_send_flow.ser")
        }
    }

    class Factory(private val viewModel: TicketsContainerViewModel) :
        ViewModelProvider.Factory {
        /**
         * Any requested modelClass gets this same instance through an unchecked cast.
         */
        override fun <T : ViewModel> create(modelClass: Class<T>): T = viewModel as T
    }
}
