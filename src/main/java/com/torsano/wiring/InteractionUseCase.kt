/*
 * Holds the injected ActivityTracker instance for injection, with no logic of its own.
 */
package com.torsano.wiring

import com.torsano.interactions.ActivityTracker
import javax.inject.Inject

class InteractionUseCase @Inject constructor(
    val interactionService: ActivityTracker
)
