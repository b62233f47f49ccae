/*
 * Draws a segmented bar with one equal-width segment per page and a fixed gap between segments.
 * Segments before section are drawn filled, the current one draws the track and then a fill scaled
 * by progress, and later ones draw only the track. Setting pageCount or resizing recomputes the
 * shared segment width, and setting progress or section triggers a redraw.
 */
package com.torsano.ui.pager.progress

import android.content.Context
import android.graphics.Canvas
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.View
import androidx.core.content.ContextCompat
import com.torsano.R
import kotlin.math.roundToInt

class StoryProgressBar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    private val progressDrawable: Drawable =
        ContextCompat.getDrawable(context, R.drawable.storyteller_bg_story_page_progress)!!
    private val trackDrawable: Drawable =
        ContextCompat.getDrawable(context, R.drawable.storyteller_bg_story_page_progress_track)!!
    private val indicatorSpacing: Int =
        resources.getDimensionPixelSize(R.dimen.storyteller_progressIndicator_spacing)

    var progress: Float = 0f
        set(value) {
            field = value
            invalidate()
        }

    var pageCount = 0
        set(value) {
            field = value
            updateSectionWidth(width)
        }

    var section = 0
        set(value) {
            field = value
            invalidate()
        }

    private var sectionWidth = 0f

    override fun onDraw(canvas: Canvas) {
        for (index in 0 until section) {
            setSegmentBounds(progressDrawable, index, 1f)
            progressDrawable.draw(canvas)
        }

        setSegmentBounds(trackDrawable, section, 1f)
        trackDrawable.draw(canvas)
        // The fill width is capped at one full segment; values above 1 are clamped to 1, but
        // negative values are not.
        setSegmentBounds(progressDrawable, section, progress)
        progressDrawable.draw(canvas)

        for (index in section + 1 until pageCount) {
            setSegmentBounds(trackDrawable, index, 1f)
            trackDrawable.draw(canvas)
        }
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        updateSectionWidth(w)
    }

    /**
     * Subtracts the gaps between segments and splits the rest evenly; for example, a width of 300,
     * a spacing of 6 and 3 pages give (300 - 12) / 3 = 96.
     */
    private fun updateSectionWidth(viewWidth: Int) {
        // With no pages the width is 0, which avoids dividing by zero.
        sectionWidth = if (pageCount <= 0) {
            0f
        } else {
            (viewWidth - indicatorSpacing * (pageCount - 1)).toFloat() / pageCount
        }
    }

    private fun setSegmentBounds(drawable: Drawable, index: Int, progress: Float) {
        // Each segment starts after index full segments and index gaps; with width 96 and spacing
        // 6, index 2 starts at 204.
        val left = (index * sectionWidth) + (index * indicatorSpacing)
        drawable.setBounds(
            left.roundToInt(),
            0,
            (left + progress.coerceAtMost(1.0f) * sectionWidth).roundToInt(),
            height
        )
    }
}
