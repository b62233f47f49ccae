package com.torsano.ui.pager.pages

import kotlinx.coroutines.flow.FlowCollector

/** Records each progress value on the page's model, then hands it on. */
class ProgressDurationCollector(
    private val collector: FlowCollector<Float>,
    private val model: BasePageViewModel,
) : FlowCollector<Float> {
    override suspend fun emit(value: Float) {
        model.updateProgress(value)
        collector.emit(value)
    }
}
