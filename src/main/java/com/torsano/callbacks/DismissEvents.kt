/*
 * Models dismissal as a flow of events: either a triggered dismissal with an optional stop story
 * id and result callback, or a cancellation.
 */
package com.torsano.callbacks

import kotlinx.coroutines.flow.Flow

interface DismissEvents {

    val events: Flow<DismissEvent>

    fun dismiss()

    sealed interface DismissEvent {
        data class DismissTriggered(
            val stopStoryId: String?,
            val onResult: (() -> Unit)?
        ) : DismissEvent

        object DismissCancelled : DismissEvent
    }
}
