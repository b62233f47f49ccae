package com.torsano.activity

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import java.util.concurrent.atomic.AtomicReference

// Emits each value paired with the value before it; nothing is emitted for the first value.
suspend fun <T> Flow<T>.pairWithPrevious(collector: FlowCollector<Pair<T, T>>) {
    // Starts empty, so the first value only primes the reference; for [a, b, c] this emits (a, b),
    // (b, c).
    val atomicRef = AtomicReference<T?>()

    collect { current ->
        val start = atomicRef.getAndSet(current)

        // A null previous value is also skipped, so with a nullable T a pair following a null
        // value is never emitted.
        if (start != null) {
            collector.emit(start to current)
        }
    }
}
