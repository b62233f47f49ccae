/*
 * Emits the vote counts of pollViewModel.pollOptions as they stand, plus one vote at the received
 * index; null leaves them unchanged, and a non-null index must be in range.
 */
package com.torsano.ui.pager.pages

import kotlinx.coroutines.flow.FlowCollector

internal class VoteIncrementCollector(
    private val collector: FlowCollector<List<Int>>,
    private val pollViewModel: PollViewModel
) : FlowCollector<Int?> {
    override suspend fun emit(value: Int?) {
        val mutableList = pollViewModel.pollOptions.map { it.voteCount }.toMutableList()
        value?.let { mutableList[it] += 1 }
        collector.emit(mutableList.toList())
    }
}
