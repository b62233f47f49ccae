/*
 * Emits whether each incoming clip's id equals model.clipId.
 */
package com.torsano.ui.pager

import com.torsano.clip2.Clip
import kotlinx.coroutines.flow.FlowCollector

internal class SameIdCollector(
    private val collector: FlowCollector<Boolean>,
    private val model: ClipViewModel
) :
    FlowCollector<Clip?> {

    override suspend fun emit(value: Clip?) {
        // A null clip gives a null id, so it matches only a null clipId.
        collector.emit(value?.id == model.clipId)
    }
}
