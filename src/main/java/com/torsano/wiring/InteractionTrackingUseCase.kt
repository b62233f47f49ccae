package com.torsano.wiring

import com.torsano.config.LoggingService
import com.torsano.domain.entities.pages.Page
import com.torsano.domain.entities.stories.Story
import javax.inject.Inject

/**
 * Bundles counting, logging and status saving for interaction tracking.
 */
class InteractionTrackingUseCase @Inject constructor(
    val increaseInteractionPageCountUseCase: InteractionUseCase,
    val loggingService: LoggingService,
    val savePageAndStoryStatusUseCase: PageStatusUseCase
) {
    /**
     * Records the page as read in the status store, which the story's read state is derived from.
     */
    fun markPageAsRead(page: Page, story: Story) {
        savePageAndStoryStatusUseCase.statusRepo.addStoryId(page.id)
    }
}
