package com.torsano.ui.pager

import com.torsano.domain.entities.stories.Story
import kotlinx.coroutines.flow.FlowCollector

// Frames each emitted list with a spacer story at both ends
class SpacedStoriesCollector(
    private val collector: FlowCollector<List<Story>>
) : FlowCollector<List<Story>> {

    /**
     * Each upstream list is copied into a new list, so the upstream list itself is never modified.
     */
    override suspend fun emit(value: List<Story>) {
        collector.emit(
            mutableListOf<Story>().apply {
                // An empty input still yields two spacers.
                add(Story.SPACER)
                addAll(value)
                add(Story.SPACER)
            }.toList()
        )
    }
}
