/*
 * Flow adapter that drops read state: each list from the source is mapped to its stories, keeping
 * order and length, and forwarded to the collector in the same coroutine.
 */
package com.torsano.launch

import com.torsano.domain.entities.stories.Story
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class MappedStoryListFlow(
    private val flow: Flow<List<StoryAndReadState>>,
) : Flow<List<Story>> {

    override suspend fun collect(collector: FlowCollector<List<Story>>) {
        flow.collect(
            object : FlowCollector<List<StoryAndReadState>> {
                override suspend fun emit(value: List<StoryAndReadState>) {
                    collector.emit(value.map(StoryAndReadState::story))
                }
            }
        )
    }
}
