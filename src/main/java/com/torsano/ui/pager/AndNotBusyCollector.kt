/*
 * Passes each incoming Boolean downstream as false whenever model.isPreview is true, reading that
 * flag for every value.
 */
package com.torsano.ui.pager

import kotlinx.coroutines.flow.FlowCollector

internal class AndNotBusyCollector(
    private val collector: FlowCollector<Boolean>,
    private val model: ClipViewModel
) :
    FlowCollector<Boolean> {

    override suspend fun emit(value: Boolean) {
        collector.emit(value && !model.isPreview)
    }
}
