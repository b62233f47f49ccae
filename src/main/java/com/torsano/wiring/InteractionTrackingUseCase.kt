package com.torsano.wiring

import com.torsano.config.LoggingService
import javax.inject.Inject

/**
 * Bundles counting, logging and status saving for interaction tracking.
 */
class InteractionTrackingUseCase @Inject constructor(
    val increaseInteractionPageCountUseCase: InteractionUseCase,
    val loggingService: LoggingService,
    val savePageAndStoryStatusUseCase: PageStatusUseCase
)
