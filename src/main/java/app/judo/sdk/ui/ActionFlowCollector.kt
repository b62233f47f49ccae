package app.judo.sdk.ui

import app.judo.sdk.api.models.Action

import kotlinx.coroutines.flow.FlowCollector

// Passes only Action values on to the downstream collector.
internal class ActionFlowCollector(
    private val collector: FlowCollector<Action>,
    private val owner: ActionFlow,
) : FlowCollector<Any?> {
    override suspend fun emit(value: Any?) {
        // Null and non-Action values take the else branch and are discarded without error.
        when (value) {
            is Action -> collector.emit(value)
            else -> {}
        }
    }
}
