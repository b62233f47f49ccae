/*
 * Flow of nullable indices built on an Int flow: each collect runs the upstream once through
 * NullableIndexCollector, so every -1 arrives as null.
 */
package com.torsano.ui.pager.pages

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class NullableIndexFlow(
    private val flow: Flow<Int>
) : Flow<Int?> {
    override suspend fun collect(collector: FlowCollector<Int?>) {
        flow.collect(
            NullableIndexCollector(
                collector = collector
            )
        )
    }
}
