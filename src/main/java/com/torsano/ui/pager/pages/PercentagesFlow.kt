/*
 * Flow of rounded percentage lists: each collect runs the upstream vote-count flow once through
 * PercentagesCollector, giving one list per upstream list.
 */
package com.torsano.ui.pager.pages

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class PercentagesFlow(
    private val flow: Flow<List<Int>>,
    private val pollViewModel: PollViewModel
) : Flow<List<Int>> {
    override suspend fun collect(collector: FlowCollector<List<Int>>) {
        flow.collect(PercentagesCollector(collector, pollViewModel))
    }
}
