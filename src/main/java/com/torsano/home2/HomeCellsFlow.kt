/*
 * Adapts a flow of home element DTO lists into a flow of UI cell lists, emitting one mapped list
 * per upstream emission. Each collect call collects upstream again and maps every element in
 * order, so each output list has the same size and order as its input.
 */
package com.torsano.home2

import com.torsano.home.HomeCellElement
import com.torsano.remote.dtos.StorytellerHomeElementDto
import com.torsano.remote.dtos.StorytellerHomeListType
import com.torsano.remote.dtos.StorytellerItemType
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class HomeCellsFlow(
    val upstream: Flow<List<StorytellerHomeElementDto>>
) : Flow<List<HomeCellElement>> {

    override suspend fun collect(collector: FlowCollector<List<HomeCellElement>>) {
        upstream.collect { input ->
            val output = input.map {
                // Only STORIES with ROW, STORIES with GRID and CLIPS with GRID are matched
                // explicitly; every other combination, including CLIPS with ROW, falls through to
                // a clips row. A null title becomes an empty string.
                if (it.itemType == StorytellerItemType.STORIES && it.listType == StorytellerHomeListType.ROW)
                    HomeCellElement.HomeStoryRowElement(it.id, it.cellType, it.title ?: "", it.collectionId)
                else if (it.itemType == StorytellerItemType.STORIES && it.listType == StorytellerHomeListType.GRID)
                    HomeCellElement.HomeStoryGridElement(it.id, it.cellType, it.title ?: "", it.collectionId)
                else if (it.itemType == StorytellerItemType.CLIPS && it.listType == StorytellerHomeListType.GRID)
                    HomeCellElement.HomeClipsGridElement(it.id, it.cellType, it.title ?: "", it.collectionId)
                else HomeCellElement.HomeClipsRowElement(it.id, it.cellType, it.title ?: "", it.collectionId)
            }
            collector.emit(output)
        }
    }
}
