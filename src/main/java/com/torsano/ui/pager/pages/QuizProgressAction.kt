/*
 * Runs on each progress tick of a quiz page. It publishes the ticker's progress to the story and,
 * near the end, submits a timeout answer if the quiz was not attempted. At full progress it stops
 * the ticker and requests the next page.
 */
package com.torsano.ui.pager.pages

import com.torsano.domain.entities.OpenedReason
import com.torsano.progress.ProgressTicker
import com.torsano.ui.pager.StoryViewModel

class QuizProgressAction(
    private val storyViewModel: StoryViewModel,
    private val progressTicker: ProgressTicker,
    private val quizViewModel: QuizViewModel,
    private val pageId: String,
) : () -> Unit {

    override fun invoke() {
        // check throws IllegalStateException when tryEmit returns false, so a rejected emission
        // crashes instead of dropping the tick.
        check(storyViewModel.progressEvents.tryEmit(progressTicker.progress)) {
            "Check failed. progressUpdateRequests for quiz pageId=$pageId"
        }

        // The range is inclusive at both ends. For example, progress 0.97 with no answer submits a
        // timeout answer and sets 800 as the remaining time.
        if (progressTicker.progress in 0.95f..1f) {
            val attempted = quizViewModel.summary || quizViewModel.isAnswered

            if (!attempted) {
                quizViewModel.submitTimeoutAnswer()
                progressTicker.updateRemainingTime(800)
            }
        }

        if (progressTicker.progress >= 1f) {
            progressTicker.setRunning(false)
            quizViewModel.pageRepository.requestNext(OpenedReason.STORY_AUTO_PLAYBACK)
        }
    }
}
