/*
 * Hands each ExperienceFragmentState the flow emits straight to the fragment's render, in emission
 * order.
 */
package app.judo.sdk.ui

import app.judo.sdk.ui.state.ExperienceFragmentState

import kotlinx.coroutines.flow.FlowCollector

internal class ExperienceFragmentStateCollector(
    private val fragment: ExperienceFragment
) : FlowCollector<ExperienceFragmentState> {
    override suspend fun emit(value: ExperienceFragmentState) {
        fragment.render(value)
    }
}
