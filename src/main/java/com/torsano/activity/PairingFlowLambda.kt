package com.torsano.activity

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import java.util.concurrent.atomic.AtomicReference

// Emits each value paired with the value before it; the first value is paired with null.
suspend fun <T> Flow<T>.pairWithPreviousCurrent(collector: FlowCollector<Pair<T?, T>>) {
    // The reference holds the previous value; for [a, b, c] this emits (null, a), (a, b), (b, c).
    val atomicRef = AtomicReference<T?>()

    // getAndSet returns the old value and stores the new one in one step, so each value is paired
    // exactly once.
    collect { current ->
        collector.emit(atomicRef.getAndSet(current) to current)
    }
}
