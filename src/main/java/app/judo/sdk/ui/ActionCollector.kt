/*
 * Forwards each Action the flow emits to the fragment's handleAction. It makes one call per
 * emission, in order.
 */
package app.judo.sdk.ui

import app.judo.sdk.api.models.Action

import kotlinx.coroutines.flow.FlowCollector

internal class ActionCollector(
    private val fragment: ExperienceFragment
) : FlowCollector<Action> {
    override suspend fun emit(value: Action) {
        fragment.handleAction(value)
    }
}
