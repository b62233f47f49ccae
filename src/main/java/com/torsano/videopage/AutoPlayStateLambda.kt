/*
 * Maps the player's buffering and ready flags onto the view model's error and buffering state.
 */
package com.torsano.videopage

import com.torsano.ui.pager.pages.VideoViewModel

class AutoPlayStateLambda(private val viewModel: VideoViewModel) : suspend (Boolean, Boolean) -> Unit {
    override suspend operator fun invoke(
        isBuffering: Boolean,
        isReady: Boolean
    ) {
        // Buffering or ready clears the error state
        if (isReady || isBuffering) {
            viewModel.hasErrorFlow.value = false
        }
        // Ready overrides buffering, so the inputs (true, true) give false here.
        viewModel.isBufferingFlow.value = isBuffering && !isReady
    }
}
