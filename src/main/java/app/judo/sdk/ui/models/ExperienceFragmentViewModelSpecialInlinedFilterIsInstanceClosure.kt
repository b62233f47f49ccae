/*
 * Wraps a flow of untyped values and passes on only ExperienceFragmentState.Retrieved ones, in
 * source order, to the collector.
 */
package app.judo.sdk.ui.models

import app.judo.sdk.ui.state.ExperienceFragmentState
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class ExperienceFragmentViewModelSpecialInlinedFilterIsInstanceClosure(private val source: Flow<Any?>) : Flow<Any?> {
    override suspend fun collect(collector: FlowCollector<Any?>) {
        source.collect {
            // Other values, including null, are dropped without error.
            if (it is ExperienceFragmentState.Retrieved) {
                collector.emit(it)
            }
        }
    }
}
