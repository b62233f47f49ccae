/*
 * Narrows an Event flow to ActionReceived events. Each collect call collects upstream once and
 * drops every other event type.
 */
package app.judo.sdk.ui

import app.judo.sdk.api.events.Event

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

public class ActionReceivedFlow(
    private val upstream: Flow<Event>,
) : Flow<Event.ActionReceived> {
    override suspend fun collect(collector: FlowCollector<Event.ActionReceived>) {
        upstream.collect(
            ActionReceivedFlowCollector(collector, this)
        )
    }
}
