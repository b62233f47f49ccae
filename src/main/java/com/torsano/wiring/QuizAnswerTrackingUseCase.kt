package com.torsano.wiring

import com.torsano.activity.PageAnalytics
import javax.inject.Inject

/**
 * Pairs quiz answer saving with page analytics.
 */
class QuizAnswerTrackingUseCase @Inject constructor(
    val saveQuizAnswerUseCase: SaveQuizAnswerUseCase,
    val storyAnalyticsUsecases: PageAnalytics
)
