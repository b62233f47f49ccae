/*
 * Turns a stream of progress fractions into elapsed time on the model's page, so 0.5 on a 6-second
 * page is emitted downstream as 3000.
 */
package com.torsano.ui.pager.pages

import kotlinx.coroutines.flow.FlowCollector

/**
 * Passes each progress fraction on as elapsed milliseconds of the model's page: fraction times
 * the page duration (seconds) times 1000, as the page base's progressFlow does.
 */
class ProgressDurationCollector(
    private val collector: FlowCollector<Float>,
    private val model: BasePageViewModel,
) : FlowCollector<Float> {
    override suspend fun emit(value: Float) {
        // The page duration is read on every emit rather than once at construction.
        collector.emit(value * model.page.duration * 1000L)
    }
}
