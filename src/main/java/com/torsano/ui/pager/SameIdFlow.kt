/*
 * Maps an upstream nullable clip flow to Booleans through SameIdCollector, comparing each clip's
 * id with model.clipId on every emission.
 */
package com.torsano.ui.pager

import com.torsano.clip2.Clip
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class SameIdFlow(
    private val upstream: Flow<Clip?>,
    private val model: ClipViewModel,
) : Flow<Boolean> {
    override suspend fun collect(collector: FlowCollector<Boolean>) {
        upstream.collect(SameIdCollector(collector, model))
    }
}
