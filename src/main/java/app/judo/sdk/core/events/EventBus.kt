/*
 * Broadcasts SDK events to collectors; publish never suspends.
 */
package app.judo.sdk.core.events

import app.judo.sdk.api.events.Event
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow

class EventBus {
    private val flow = MutableSharedFlow<Event>(extraBufferCapacity = 64)

    val events: SharedFlow<Event> get() = flow

    fun publish(event: Event) {
        // Drops the event when nobody collects or 64 are still unread.
        flow.tryEmit(event)
    }
}
