/*
 * Wraps StatusFlushUseCase.flush as a suspending function of a CoroutineScope; the scope passed in
 * is never used.
 */
package com.torsano.wiring

import kotlinx.coroutines.CoroutineScope

/**
 * The block that flushes the read status through the use case, for withContext or launch.
 */
internal class FlushStatusCoroutine(
    private val useCase: StatusFlushUseCase
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        useCase.flush()
    }
}
