/*
 * Narrows an untyped upstream flow to Action values. Each collect call re-collects upstream
 * through a new ActionFlowCollector.
 */
package app.judo.sdk.ui

import app.judo.sdk.api.models.Action

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

public class ActionFlow(
    private val upstream: Flow<Any?>,
) : Flow<Action> {
    override suspend fun collect(collector: FlowCollector<Action>) {
        upstream.collect(
            ActionFlowCollector(collector, this)
        )
    }
}
