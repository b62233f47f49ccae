/*
 * For a story, forwards the activePage flow of its StoryData to the collector; for no story it
 * emits a single null and returns.
 */
package com.torsano.launch

import com.torsano.domain.entities.pages.Page
import com.torsano.domain.entities.stories.Story
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.flowOf

class StoryFlowSelector constructor(
    private val viewModel: StoriesDataModel,
) : suspend (FlowCollector<Page?>, Story?) -> Unit {

    override suspend fun invoke(collector: FlowCollector<Page?>, story: Story?) {
        collector.emitAll(
            story?.let {
                // The lock covers only reading the map reference; the lookup by id runs after it
                // is released, and a missing id throws IllegalStateException.
                val storyData = synchronized(viewModel) {
                    viewModel.storiesData
                }[it.id] ?: error("storiesData does not contain storyId=${it.id}")
                storyData.activePage
            } ?: flowOf(null)
        )
    }
}
