package com.torsano.ui.pager

import kotlinx.coroutines.flow.FlowCollector

/** Maps each list to the position of the model's clip id in it (-1 when absent). */
internal class IndexOfCollector(
    private val collector: FlowCollector<Int>,
    private val model: ClipViewModel
) :
    FlowCollector<List<Any?>> {

    override suspend fun emit(value: List<Any?>) {
        // Reads model.clip.id on every emission, so a changed clip is reflected; duplicates give
        // the first position.
        collector.emit(value.indexOf(model.clipInfo.id))
    }
}
