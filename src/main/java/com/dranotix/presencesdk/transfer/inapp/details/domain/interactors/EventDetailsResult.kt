package com.dranotix.presencesdk.transfer.inapp.details.domain.interactors

import com.dranotix.presencesdk.transfer.inapp.details.domain.model.EventDetails

/**
 * Sealed class to represent the different states of an event details request
 */
sealed class EventDetailsResult {
    /**
     * Event details result while the event details with the given invite id are loading
     */
    object Loading : EventDetailsResult()

    /**
     * Event details result for a successful event details request
     * @param data The event details to display on UI
     */
    data class Success(val data: EventDetails) : EventDetailsResult()

    /**
     * Event details result for when an event details request encounters an error
     * @param errorMsg The error message
     */
    data class Error(val errorMsg: String) : EventDetailsResult()
}
