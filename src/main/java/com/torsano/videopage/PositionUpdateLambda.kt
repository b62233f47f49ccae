/*
 * Passes player progress on to the story's progress events only while the page is visible, and
 * returns whether the event was emitted.
 */
package com.torsano.videopage

import com.torsano.ui.pager.pages.VideoViewModel

class PositionUpdateLambda(private val viewModel: VideoViewModel) : (Float) -> Boolean {
    override fun invoke(progress: Float): Boolean {
        return if (!viewModel.isVisible.value) {
            viewModel.loggingService.info(
                "position should be updated only if player is fully visible in pager"
            )
            false
        } else {
            // Progress of 1 or more is not stored here but is still emitted.
            if (progress < 1f) {
                viewModel.updateProgress(progress)
            }

            viewModel.storyViewModel.progressEvents.tryEmit(progress)
        }
    }
}
