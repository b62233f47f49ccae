/*
 * Turns a flow of nullable option ids into positions in pollViewModel.pollOptions: each collect
 * runs the upstream once through OptionIndexCollector, reading the options at each emission.
 */
package com.torsano.ui.pager.pages

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class OptionIndexFlow(
    private val flow: Flow<String?>,
    private val pollViewModel: PollViewModel
) : Flow<Int> {
    override suspend fun collect(collector: FlowCollector<Int>) {
        flow.collect(
            OptionIndexCollector(
                collector = collector,
                pollViewModel = pollViewModel
            )
        )
    }
}
