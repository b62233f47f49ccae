/*
 * Wraps a Float flow so that each collection passes through a ProgressDurationCollector built from
 * the downstream collector and the page model.
 */
package com.torsano.ui.pager.pages

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class ProgressFlow(
    private val flow: Flow<Float>,
    private val model: BasePageViewModel) : Flow<Float> {
    override suspend fun collect(collector: FlowCollector<Float>) {
        flow.collect(ProgressDurationCollector(collector, model))
    }
}
