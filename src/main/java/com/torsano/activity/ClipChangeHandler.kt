package com.torsano.activity

import com.torsano.domain.entities.OpenedReason
import kotlin.math.abs

/**
 * Reports a change between two clips: finishes the previous clip,
 * records the navigation direction and opens the new clip.
 */
class ClipChangeHandler(
    private val change: ClipChange,
    private val tracker: ClipSessionTracker,
) {

    operator fun invoke() {
        // Counts every change, including jumps that skip several clips.
        tracker.navigationCount++
        val currentClip = change.prev

        // Example: going from 5 to 1 gives delta 4, so the move is long and backward. Since
        // isLongWay equals isReverse, it is reported as NEXT_CLIP, a wrap forward.
        val delta = abs(change.prevIdx - change.newIdx)
        val isLongWay = delta > 1
        val isReverse = change.newIdx < change.prevIdx

        val viewStats = tracker.getViewStats(currentClip.id)

        // Reports the clip being left before announcing the new one. The view count is passed in
        // the slot that becomes totalActions.
        tracker.clipAnalyticsUsecase.onPageProgress(
            change.prev,
            change.prevIdx,
            viewStats.viewCount,
            (System.currentTimeMillis() - viewStats.startTime).toFloat()
        )


        // A jump over more than one position wraps around the list, which flips the direction
        if (isLongWay == isReverse) {
            tracker.clipAnalyticsUsecase.onPagePause(change.new, tracker.getClipPosition(change.new))
        } else {
            tracker.clipAnalyticsUsecase.onPageReplay(change.new, tracker.getClipPosition(change.new))
        }

        // The opened event is always sent last, with STORY_NAVIGATION as the reason.
        tracker.clipAnalyticsUsecase.onPageOpened(change.new, tracker.getClipPosition(change.new), OpenedReason.STORY_NAVIGATION, tracker.clipIds)
    }
}
