/*
 * Lazily applies AndNotBusyCollector's preview masking to an upstream Boolean flow.
 */
package com.torsano.ui.pager

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class AndNotBusyFlow(
    private val upstream: Flow<Boolean>,
    private val model: ClipViewModel,
) : Flow<Boolean> {
    override suspend fun collect(collector: FlowCollector<Boolean>) {
        // Every collect starts a separate upstream collection.
        upstream.collect(AndNotBusyCollector(collector, model))
    }
}
