/*
 * Reacts to player state changes: a start marks the page ready and clears any error, while an end
 * fills the progress bar and requests the next page.
 */
package com.torsano.videopage

import com.torsano.domain.entities.OpenedReason
import com.torsano.player.BasePlayer
import com.torsano.ui.pager.pages.VideoViewModel

class PlaybackStateLambda(private val viewModel: VideoViewModel) : suspend (BasePlayer.PlayerState) -> Unit {
    override suspend operator fun invoke(state: BasePlayer.PlayerState) {
        when (state) {
            BasePlayer.PlayerState.Started -> {
                viewModel.pageReadyFlow.value = true
                viewModel.hasErrorFlow.value = false
            }
            BasePlayer.PlayerState.Ended -> {
                // Sets progress to full (1F) before moving on to the next page.
                viewModel.updateProgress(1F)
                viewModel.pageRepository.requestNext(OpenedReason.STORY_AUTO_PLAYBACK)
            }
            else -> {
            }
        }
    }
}
