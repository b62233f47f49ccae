/*
 * Sits between an Event upstream and a downstream collector, letting each matching event through
 * unchanged.
 */
package app.judo.sdk.ui

import app.judo.sdk.api.events.Event

import kotlinx.coroutines.flow.FlowCollector

// Passes only ActionReceived events on to the downstream collector.
internal class ActionReceivedFlowCollector(
    private val collector: FlowCollector<Event.ActionReceived>,
    private val owner: ActionReceivedFlow,
) : FlowCollector<Event> {
    override suspend fun emit(value: Event) {
        // Any other Event subtype is dropped without error.
        when (value) {
            is Event.ActionReceived -> collector.emit(value)
            else -> {}
        }
    }
}
