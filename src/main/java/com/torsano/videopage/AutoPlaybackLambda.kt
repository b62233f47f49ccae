/*
 * Moves on to the next page as automatic playback when its Unit signal arrives.
 */
package com.torsano.videopage

import com.torsano.domain.entities.OpenedReason
import com.torsano.ui.pager.pages.VideoViewModel

class AutoPlaybackLambda(private val viewModel: VideoViewModel) : suspend (Unit) -> Unit {
    override suspend operator fun invoke(value: Unit) {
        // The signal is ignored while this page is not the current one.
        if (viewModel.isCurrentPageFlow.value) {
            viewModel.pageRepository.requestNext(OpenedReason.STORY_AUTO_PLAYBACK)
        }
    }
}
