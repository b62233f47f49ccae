/*
 * Hands each emitted ExperienceState to the fragment's render, making one call per emission, in
 * order.
 */
package app.judo.sdk.ui

import app.judo.sdk.ui.models.ExperienceState

import kotlinx.coroutines.flow.FlowCollector

internal class ExperienceStateCollector(
    private val fragment: ExperienceFragment
) : FlowCollector<ExperienceState> {
    override suspend fun emit(value: ExperienceState) {
        fragment.render(value)
    }
}
