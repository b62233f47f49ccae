/*
 * Suspend function that ignores the given story and forwards every non-null value of the data
 * model's activePage to the collector, returning only when that flow completes.
 */
package com.torsano.launch

import com.torsano.domain.entities.pages.Page
import com.torsano.domain.entities.stories.Story
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.filterNotNull

class StoryFlowFilter constructor(
    private val viewModel: StoriesDataModel,
) : suspend (FlowCollector<Page>, Story?) -> Unit {

    override suspend fun invoke(collector: FlowCollector<Page>, story: Story?) {
        collector.emitAll(
            viewModel.activePage.filterNotNull()
        )
    }
}
