package com.torsano.ui.pager

import kotlinx.coroutines.flow.FlowCollector

/** Passes on only `true` values; `false` values are dropped. */
internal class TrueOnlyCollector(private val collector: FlowCollector<Boolean>) :
    FlowCollector<Boolean> {
    override suspend fun emit(value: Boolean) {
        // A false never reaches downstream, so consumers see no transition back to false.
        if (value) collector.emit(value)
    }
}
