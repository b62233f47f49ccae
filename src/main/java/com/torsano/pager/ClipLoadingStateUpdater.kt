/*
 * A suspend function object that takes the playing, muted and paused flags. On every call it
 * writes straight into the ClipViewModel's isOverlayVisible and isLoading values.
 */
package com.torsano.pager

import com.torsano.ui.pager.ClipViewModel

// Derives the overlay and loading states of the clip from three flags.
internal class ClipLoadingStateUpdater(
    private val viewModel: ClipViewModel,
) : suspend (Boolean, Boolean, Boolean) -> Unit {

    override suspend fun invoke(
        isPlaying: Boolean, isMuted: Boolean, isPaused: Boolean,
    ) {
        // Overlay is only ever hidden here; otherwise it keeps its current value.
        if (isMuted || isPlaying && !isPaused) {
            viewModel.isOverlayVisible.value = false
        }

        // Example: playing, unmuted, not paused gives loading true; muting makes it false.
        val loading = isPlaying && !isMuted && !isPaused
        viewModel.isLoading.value = loading
    }
}
