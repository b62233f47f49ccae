/*
 * Shrinks and shifts pages as they move away from the center of the pager.
 */
package com.torsano.pager

import android.view.View
import androidx.viewpager2.widget.ViewPager2
import kotlin.math.abs
import kotlin.math.max

class ZoomPageTransformer : ViewPager2.PageTransformer {
    companion object {
        private const val MIN_SCALE = 0.95f
    }

    override fun transformPage(
        view: View,
        position: Float
    ) {
        // Only pages within one page of the center are transformed
        if (position !in -1f..1f) return
        val pageHeight = view.height
        val pageWidth = view.width
        // This is half the size lost at scale max(0.95, 1 - |position|): at position 0.5 on a
        // 1000-pixel-high page, yDiff = 1000 * 0.05 / 2 = 25.
        val yDiff = pageHeight * (1 - max(MIN_SCALE, 1 - abs(position))) / 2
        val xDiff = pageWidth * (1 - max(MIN_SCALE, 1 - abs(position))) / 2
        view.pivotY = 0.5f * pageHeight
        if (position < 0) view.translationX = xDiff - yDiff / 1.2F else view.translationX =
            -xDiff + yDiff / 1.2F
        // Scale falls linearly with distance, to about 0.78 one full page away.
        view.scaleX = 1 - abs(position) / 4.5F
        view.scaleY = 1 - abs(position) / 4.5F
    }
}
