/*
 * Wraps kotlinx debounce in a new cold flow that sends each surviving value through
 * DebounceEmitter, which simply forwards it to the downstream collector.
 */
package com.torsano.callbacks

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.debounce
import kotlinx.coroutines.flow.flow

private class DebounceEmitter(private val flowCollector: FlowCollector<Boolean>) : FlowCollector<Boolean> {
    override suspend fun emit(value: Boolean) {
        flowCollector.emit(value)
    }
}

/**
 * Debounces `true` values by one second; `false` values pass at once.
 */
fun Flow<Boolean>.debounce(): Flow<Boolean> {
    // A false that arrives within the second drops a pending true, so a quick true then false
    // yields only false.
    val withDebounce = debounce { if (it) 1000L else 0L }
    return flow { withDebounce.collect(DebounceEmitter(this)) }
}
