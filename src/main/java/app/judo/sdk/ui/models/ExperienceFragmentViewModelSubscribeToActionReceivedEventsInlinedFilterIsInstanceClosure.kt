/*
 * Filters a flow down to Event.ActionReceived values, passing each one unchanged to the collector
 * and dropping all other events.
 */
package app.judo.sdk.ui.models

import app.judo.sdk.api.events.Event
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class ExperienceFragmentViewModelSubscribeToActionReceivedEventsInlinedFilterIsInstanceClosure(private val source: Flow<Any?>) : Flow<Any?> {
    override suspend fun collect(collector: FlowCollector<Any?>) {
        source.collect {
            // Null and non-matching values are skipped.
            if (it is Event.ActionReceived) {
                collector.emit(it)
            }
        }
    }
}
