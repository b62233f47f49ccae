/*
 * Forwards true to the wrapped collector for each non-null string and false for each null one.
 */
package com.torsano.ui.pager.pages

import kotlinx.coroutines.flow.FlowCollector

internal class NonNullFlagCollector(
    private val collector: FlowCollector<Boolean>
) : FlowCollector<String?> {
    override suspend fun emit(value: String?) {
        collector.emit(value != null)
    }
}
