/*
 * Filters an upstream Boolean flow down to its true values through TrueOnlyCollector, once per
 * collection.
 */
package com.torsano.ui.pager

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class TrueOnlyFlow(private val upstream: Flow<Boolean>) : Flow<Boolean> {
    override suspend fun collect(collector: FlowCollector<Boolean>) {
        upstream.collect(TrueOnlyCollector(collector))
    }
}
