package com.torsano.videopage

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

// Passes on only the `true` values of the upstream
class BooleanFlow(private val upstream: Flow<Boolean>) : Flow<Boolean> {
    override suspend fun collect(result: FlowCollector<Boolean>) {
        // Each collect starts a fresh upstream collection with its own filter.
        upstream.collect(FilteringCollector(result))
    }
}
