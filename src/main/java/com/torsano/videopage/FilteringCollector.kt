/*
 * Forwards only true values to the wrapped collector and silently drops false ones.
 */
package com.torsano.videopage

import kotlinx.coroutines.flow.FlowCollector

class FilteringCollector(private val result: FlowCollector<Boolean>) :
    FlowCollector<Boolean> {
    override suspend fun emit(value: Boolean) {
        if (value) result.emit(value)
    }
}
