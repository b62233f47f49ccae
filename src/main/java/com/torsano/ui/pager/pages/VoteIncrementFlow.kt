/*
 * Maps a flow of nullable option indices to vote-count lists: each collect runs the upstream once
 * through VoteIncrementCollector, which rereads pollViewModel.pollOptions on every emission.
 */
package com.torsano.ui.pager.pages

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class VoteIncrementFlow(
    private val flow: Flow<Int?>,
    private val pollViewModel: PollViewModel
) : Flow<List<Int>> {
    override suspend fun collect(collector: FlowCollector<List<Int>>) {
        flow.collect(
            VoteIncrementCollector(
                collector = collector,
                pollViewModel = pollViewModel
            )
        )
    }
}
