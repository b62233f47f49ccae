package com.torsano.ui.pager.pages

import kotlinx.coroutines.flow.FlowCollector

/**
 * Negates Boolean values of a Flow.
 */
internal class NegatedCollector(
    private val collector: FlowCollector<Boolean>,
) : FlowCollector<Boolean>  {
    /**
     * Forwards the inverse of each value downstream; true arrives as false.
     */
    override suspend fun emit(value: Boolean) {
        collector.emit(!value)
    }

}
