/*
 * Holds the injected CounterStore instance for injection, with no logic of its own.
 */
package com.torsano.wiring

import com.torsano.ads.CounterStore
import javax.inject.Inject

class ClipShareUseCase @Inject constructor(
    val inMemoryClipShareService: CounterStore
)
