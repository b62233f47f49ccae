/*
 * Maps a flow of nullable strings to booleans: each collect runs the upstream once through
 * NonNullFlagCollector, giving one flag per upstream value.
 */
package com.torsano.ui.pager.pages

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class NonNullFlagFlow(
    private val flow: Flow<String?>
) : Flow<Boolean> {
    override suspend fun collect(collector: FlowCollector<Boolean>) {
        flow.collect(
            NonNullFlagCollector(
                collector = collector
            )
        )
    }
}
