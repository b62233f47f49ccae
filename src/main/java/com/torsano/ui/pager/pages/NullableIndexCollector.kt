/*
 * Passes each index downstream unchanged, except -1, which becomes null; for example, 2 stays 2.
 */
package com.torsano.ui.pager.pages

import kotlinx.coroutines.flow.FlowCollector

internal class NullableIndexCollector(
    private val collector: FlowCollector<Int?>
) : FlowCollector<Int> {
    override suspend fun emit(value: Int) {
        collector.emit(value.takeIf { it != -1 })
    }
}
