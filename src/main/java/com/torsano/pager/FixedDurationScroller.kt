/*
 * Makes every scroll started through either startScroll overload run for the duration given at
 * construction.
 */
package com.torsano.pager

import android.content.Context
import android.view.animation.Interpolator
import android.widget.Scroller

/**
 * Scroller that always scrolls with the fixed [duration], ignoring any requested one.
 */
internal class FixedDurationScroller(
    context: Context,
    interpolator: Interpolator,
    flywheel: Boolean, private val duration: Int
) :
    Scroller(context, interpolator, flywheel) {

    /**
     * Without this override, the four-argument call would use the Scroller default duration.
     */
    override fun startScroll(startX: Int, startY: Int, dx: Int, dy: Int) {
        super.startScroll(startX, startY, dx, dy, duration)
    }

    /**
     * The parameter shadows the property, so this.duration is needed to pass the constructor value
     * on.
     */
    override fun startScroll(startX: Int, startY: Int, dx: Int, dy: Int, duration: Int) {
        super.startScroll(startX, startY, dx, dy, this.duration)
    }
}
