package com.torsano.pager

import com.torsano.ui.pager.ClipViewModel

class ClipStateUpdater(
    private val model: ClipViewModel
) {
    /**
     * Each call adds one view and one step for the clip, and logs a view only when a current clip
     * is set.
     */
    fun update() {
        val position = model.clipSession.getClipPosition(model.clipId)
        position.viewCount++
        position.tracker.stepCount++
        position.tracker.currentClipFlow.value?.let {
            position.tracker.analyticsUsecase.trackClipView(
                it,
                position.tracker.indexOf(it)
            )
        }
    }
}
