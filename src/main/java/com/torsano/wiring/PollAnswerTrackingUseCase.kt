/*
 * Bundles SavePollAnswerUseCase and PageAnalytics for injection, with no logic of its own.
 */
package com.torsano.wiring

import com.torsano.activity.PageAnalytics
import javax.inject.Inject

class PollAnswerTrackingUseCase @Inject constructor(
    val savePollAnswerUseCase: SavePollAnswerUseCase,
    val storyAnalyticsUsecases: PageAnalytics
)
