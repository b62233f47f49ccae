/*
 * Filters a flow down to GetExperienceForScreenRequest messages, passing each unchanged and in
 * order while dropping everything else.
 */
package app.judo.sdk.ui.models

import app.judo.sdk.ui.models.messages.GetExperienceForScreenRequest
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class ExperienceFragmentViewModelSubscribeToExperienceRequestsInlinedFilterIsInstanceClosure(private val source: Flow<Any?>) : Flow<Any?> {
    override suspend fun collect(collector: FlowCollector<Any?>) {
        source.collect {
            if (it is GetExperienceForScreenRequest) {
                // Emitting suspends until the downstream collector has finished handling this
                // request.
                collector.emit(it)
            }
        }
    }
}
