/*
 * Sealed set of states the event details screen can show: idle, loading, accepted, or an error
 * with its message.
 */
package com.dranotix.presencesdk.transfer.inapp.details.presentation

sealed class EventDetailsScreenState {
    object Idle: EventDetailsScreenState()
    object Loading : EventDetailsScreenState()
    object Accepted : EventDetailsScreenState()
    data class Error(val errorMsg: String  ) : EventDetailsScreenState()
}
