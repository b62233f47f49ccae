/*
 * Counts one step for the model's clip: it bumps the clip's view count and the session step count,
 * then reports the current clip and its position through onPageError.
 */
package com.torsano.pager

import com.torsano.ui.pager.ClipViewModel

class ClipStateUpdater(
    private val model: ClipViewModel
) {
    fun update() {
        val position = model.clipSession.getViewStats(model.clipId)
        // Changes the stats object returned by getViewStats in place.
        position.viewCount++
        model.clipSession.stepCount++
        model.clipSession.currentClip.value?.let {
            model.clipSession.clipAnalyticsUsecase.onPageError(
                it,
                model.clipSession.getClipPosition(it)
            )
        }
    }
}
