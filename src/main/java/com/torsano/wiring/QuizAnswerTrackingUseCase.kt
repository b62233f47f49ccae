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
     * Stores the answer under its question id in the status store (kept by its next reset) and
     * sends QUIZ_QUESTION_ANSWER (PageAnalytics.trackPageShare), then QUIZ_COMPLETED with the score
     * (trackPageAction) for the quiz's last question.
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
        storyAnalyticsUsecases.trackPageShare(
            story, storyIndex, page, pageIndex, quizId, questionId, title, answerId, playbackMode, categories, selectedCategory
        )
        if (isLastQuestion) {
            storyAnalyticsUsecases.trackPageAction(
                story, storyIndex, page, pageIndex, quizId, questionId, title, points, playbackMode, categories, selectedCategory
            )
        }
    }
}
