/*
 * Passes on only the page change requests whose page belongs to this fragment's story. Collecting
 * it collects the source flow through a filtering collector, which drops requests for other
 * stories and forwards the rest downstream in their original order.
 */
package com.torsano.pager

import com.torsano.launch.StoryPagerController
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class StoryIdFilteredFlow(
    private val flow: Flow<StoryPagerController.PageChangeRequest>,
    private val fragment: StoryFragment,
) : Flow<StoryPagerController.PageChangeRequest> {

    override suspend fun collect(collector: FlowCollector<StoryPagerController.PageChangeRequest>) {
        flow.collect(
            StoryIdFilterCollector(
                collector = collector,
                fragment = fragment,
            )
        )
    }

    /**
     * The fragment's storyId is read on each request rather than captured once.
     */
    class StoryIdFilterCollector(
        private val collector: FlowCollector<StoryPagerController.PageChangeRequest>,
        private val fragment: StoryFragment,
    ) : FlowCollector<StoryPagerController.PageChangeRequest> {

        override suspend fun emit(value: StoryPagerController.PageChangeRequest) {
            val storyId = value.page.storyId
            // Example: with fragment.storyId "a", a request for a page in story "b" returns here
            // and never reaches the downstream collector.
            if (storyId != fragment.storyId) return

            collector.emit(value)
        }
    }

}
