/*
 * Each invocation publishes the ticker's current progress to the story view model. Once progress
 * reaches 1, it requests the next page and stops the ticker.
 */
package com.torsano.ui.pager.pages

import com.torsano.domain.entities.OpenedReason
import com.torsano.progress.ProgressTicker
import com.torsano.ui.pager.StoryViewModel

internal class PollProgressTask (
    private val viewModel: StoryViewModel,
    private val progressTicker: ProgressTicker,
    private val pollViewModel: PollViewModel,
    private val pageId: String,
) : () -> Unit {

    override fun invoke() {
        val tryEmit =
            viewModel.progressEvents.tryEmit(progressTicker.getProgress())
        // Throws IllegalStateException naming the page whenever tryEmit returns false, so a
        // dropped progress update is not silently ignored.
        check(tryEmit) {
            "Check failed. progressUpdateRequests for poll pageId=" + pageId
        }

        // A progress of 1 or more means the page has finished, so playback advances automatically.
        if (progressTicker.getProgress() >= 1f) {
            pollViewModel.pageRepository.requestNext(OpenedReason.STORY_AUTO_PLAYBACK)
            progressTicker.setRunning(false)
        }
    }
}
