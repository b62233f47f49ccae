/*
 * Unwraps each ActionReceived event and passes the Action it carries to the fragment's
 * handleAction.
 */
package app.judo.sdk.ui

import app.judo.sdk.api.events.Event

import kotlinx.coroutines.flow.FlowCollector

internal class ActionReceivedCollector(
    private val fragment: ExperienceFragment
) : FlowCollector<Event.ActionReceived> {
    override suspend fun emit(value: Event.ActionReceived) {
        fragment.handleAction(value.action)
    }
}
