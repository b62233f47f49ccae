/*
 * Holds the shared StoryStateStore for injection, with no logic of its own.
 */
package com.torsano.wiring

import com.torsano.ads.StoryStateStore
import javax.inject.Inject

class PageStatusUseCase @Inject constructor(
    val statusRepo: StoryStateStore
)
