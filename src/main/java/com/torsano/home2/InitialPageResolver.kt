/*
 * Picks the page a story opens on: its first unread page, or its first page once every page is
 * read. A quiz page is redirected to the first page of the same quiz in this story that is not a
 * summary and whose question is unanswered.
 */
package com.torsano.home2

import com.torsano.domain.entities.pages.Page
import com.torsano.domain.entities.stories.Story
import com.torsano.remote.dtos.PageType
import javax.inject.Inject

class InitialPageResolver @Inject constructor() {
    fun resolveInitialPage(
        story: Story,
        readPages: Set<String>,
        quizToPages: Map<String, List<Page>>,
        answeredQuestions: Set<String>
    ): Page {

        val unreadPages = story.pageIds.subtract(readPages)
        // For pageIds [a, b, c] and readPages {a}, this gives b; with all three read it restarts
        // at a. An empty pageIds makes first() throw.
        val initialPageId = story.pageIds.firstOrNull { unreadPages.contains(it) } ?: story.pageIds.first()
        val initialPage = story.getPage(initialPageId)
        require(initialPage != null) {
            "Getting initial page failed. storyId=${story.id} does not contain pageId=${initialPageId}"
        }

        if (initialPage.type == PageType.QUIZ) {
            val quizId = initialPage.engagementData.quiz.quizId
            val pages = quizToPages[quizId] ?: error("quizToPages does not contain quizId=$quizId")

            return pages.filter { it.storyId == story.id } // there can be more pages per quiz, find the right one
                .filterNot { it.engagementData.quiz.isSummary } // skip summary page
                .firstOrNull {
                    // page is unanswered if the question has not been answered yet
                    val questionId = it.engagementData.quiz.questionId
                    questionId !in answeredQuestions
                } ?: initialPage // fallback
        }
        return initialPage
    }
}
