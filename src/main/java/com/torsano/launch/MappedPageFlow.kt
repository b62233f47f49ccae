/*
 * Flow adapter that turns each value from the source, null included, into a Unit emission, so
 * collectors learn only that the source emitted, not what.
 */
package com.torsano.launch

import com.torsano.domain.entities.pages.Page
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class MappedPageFlow(
    private val flow: Flow<Page?>,
) : Flow<Unit> {

    override suspend fun collect(collector: FlowCollector<Unit>) {
        flow.collect(
            object : FlowCollector<Page?> {
                override suspend fun emit(value: Page?) {
                    collector.emit(Unit)
                }
            }
        )
    }
}
