/*
 * Turns an upstream flow of lists into the position of the model's clip id in each list, or -1
 * when it is absent.
 */
package com.torsano.ui.pager

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class IndexOfFlow(
    private val upstream: Flow<List<Any?>>,
    private val model: ClipViewModel,
) : Flow<Int> {
    override suspend fun collect(collector: FlowCollector<Int>) {
        upstream.collect(IndexOfCollector(collector, model))
    }
}
