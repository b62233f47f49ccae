/*
 * Emits the position of the first option in pollViewModel.pollOptions whose id equals the received
 * value, or -1 when no option matches.
 */
package com.torsano.ui.pager.pages

import kotlinx.coroutines.flow.FlowCollector

internal class OptionIndexCollector(
    private val collector: FlowCollector<Int>,
    private val pollViewModel: PollViewModel
) : FlowCollector<String?> {
    override suspend fun emit(value: String?) {
        val index = pollViewModel.pollOptions.indexOfFirst { it.id == value }
        collector.emit(index)
    }
}
