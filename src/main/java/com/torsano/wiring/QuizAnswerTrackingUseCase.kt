package com.torsano.wiring

import com.torsano.activity.PageAnalytics
import com.torsano.domain.entities.pages.Page
import com.torsano.domain.entities.stories.Story
import javax.inject.Inject

/**
 * Pairs quiz answer saving with page analytics.
 */
class QuizAnswerTrackingUseCase @Inject constructor(
    val saveQuizAnswerUseCase: SaveQuizAnswerUseCase,
    val storyAnalyticsUsecases: PageAnalytics
) {
    /**
     * Stores the answer under its question id in the status store (kept by its next reset). The
     * story/page positions, categories, score and last-question flag are what an answer event
     * carries; PageAnalytics has no quiz member, so no event is sent here.
     */
    fun voteQuiz(
        story: Story,
        storyIndex: Int,
        page: Page,
        pageIndex: Int,
        quizId: String,
        title: String,
        questionId: String,
        answerId: String,
        playbackMode: String,
        categories: List<String>,
        selectedCategory: String?,
        isLastQuestion: Boolean,
        points: Int
    ) {
        saveQuizAnswerUseCase.statusRepo.setStoryValue(questionId, answerId)
    }
}
