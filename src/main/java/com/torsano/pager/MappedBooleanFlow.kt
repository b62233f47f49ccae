/*
 * Maps a flow of Pages to flags saying whether each page carries enough swipe-up data to act on.
 * Each collect starts a new collection of the source.
 */
package com.torsano.pager

import com.torsano.domain.entities.pages.Page
import com.torsano.remote.dtos.ActionType
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class MappedBooleanFlow(private val source: Flow<Page>) : Flow<Boolean> {
    override suspend fun collect(collector: FlowCollector<Boolean>) {
        source.collect(MappedBooleanFlowCollector(collector))
    }

    private class MappedBooleanFlowCollector(private val collector: FlowCollector<Boolean>) :
        FlowCollector<Page> {
        override suspend fun emit(value: Page) {
            // STORE pages need text and a Play Store id, and all other types need a URL and text,
            // so a STORE page with text but a blank id yields false.
            val newValue = when (value.actionType) {
                ActionType.STORE -> value.swipeUpText.isNotBlank() && value.playStoreId.isNotBlank()
                else -> value.swipeUpUrl.isNotBlank() && value.swipeUpText.isNotBlank()
            }
            collector.emit(newValue)
        }
    }
}
