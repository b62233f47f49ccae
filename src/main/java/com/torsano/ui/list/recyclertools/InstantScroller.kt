/*
 * Smooth scroller that moves nearly instantly and stops giving a direction once vectors stay very
 * short.
 */
package com.torsano.ui.list.recyclertools

import android.content.Context
import android.graphics.PointF
import android.util.DisplayMetrics
import androidx.recyclerview.widget.LinearSmoothScroller

class InstantScroller(ctx: Context) : LinearSmoothScroller(ctx) {
    private var vectorSizedOneCount = 0

    /**
     * 1 ms per inch, so at densityDpi 480 a pixel takes about 0.002 ms.
     */
    public override fun calculateSpeedPerPixel(displayMetrics: DisplayMetrics) =
        MILLISECONDS_PER_INCH / displayMetrics.densityDpi

    override fun computeScrollVectorForPosition(targetPosition: Int): PointF? {
        val vector = super.computeScrollVectorForPosition(targetPosition)
        // Counts consecutive vectors of length at most 1, resetting on a longer one; from the
        // fourth in a row a zero vector is returned.
        vector?.let { vectorSizedOneCount = if (it.length() <= 1f) vectorSizedOneCount + 1 else 0 }
        return if (vectorSizedOneCount > TOLERANCE_FOR_1_LENGTH_VECTORS) PointF(0f, 0f) else vector
    }

    companion object {
        const val MILLISECONDS_PER_INCH = 1f
        const val TOLERANCE_FOR_1_LENGTH_VECTORS = 3
    }
}
