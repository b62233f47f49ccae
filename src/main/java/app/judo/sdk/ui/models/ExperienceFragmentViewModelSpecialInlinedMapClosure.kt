/*
 * Turns each ExperienceFragmentState.Retrieved from the source flow into its experience paired
 * with the ID of the screen to show.
 */
package app.judo.sdk.ui.models

import app.judo.sdk.api.models.Experience
import app.judo.sdk.ui.state.ExperienceFragmentState
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class ExperienceFragmentViewModelSpecialInlinedMapClosure(private val source: Flow<Any?>) : Flow<Pair<Experience, String?>> {
    override suspend fun collect(collector: FlowCollector<Pair<Experience, String?>>) {
        source.collect {
            // The cast throws on any other value, so the source must already hold only Retrieved
            // states.
            val (experience, screenId) = it as ExperienceFragmentState.Retrieved
            // Without a requested screen, fall back to the experience's initial screen.
            collector.emit(experience to (screenId ?: experience.initialScreenID))
        }
    }
}
