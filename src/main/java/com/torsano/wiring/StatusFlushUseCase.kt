/*
 * Exposes a suspending flush that calls reset on the shared StoryStateStore inside a
 * coroutineScope.
 */
package com.torsano.wiring

import com.torsano.ads.StoryStateStore
import kotlinx.coroutines.coroutineScope
import javax.inject.Inject

class StatusFlushUseCase @Inject constructor(
    val statusRepo: StoryStateStore
) {
    suspend fun flush() {
        coroutineScope {
            statusRepo.reset()
        }
    }
}
