/*
 * Wraps a stories flow so that every list it emits reaches the collector with a spacer story added
 * at each end.
 */
package com.torsano.ui.pager

import com.torsano.domain.entities.stories.Story
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class SpacedStoriesFlow(
    private val flow: Flow<List<Story>>
) : Flow<List<Story>> {

    override suspend fun collect(collector: FlowCollector<List<Story>>) {
        flow.collect(SpacedStoriesCollector(collector))
    }
}
