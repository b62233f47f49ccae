/*
 * Wraps a Boolean flow so each value reaches the downstream collector inverted, through
 * NegatedCollector.
 */
package com.torsano.ui.pager.pages

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class NegatedFlow(
    private val source: Flow<Boolean>,
) : Flow<Boolean> {
    override suspend fun collect(collector: FlowCollector<Boolean>) {
        source.collect(NegatedCollector(collector))
    }
}
