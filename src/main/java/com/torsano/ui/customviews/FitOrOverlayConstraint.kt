/*
 * A ConstraintLayout that adjusts vertical positions after its normal layout pass. It sorts its
 * children into one canvas, one overlay and regular views, using flags in OverlayLayoutParams read
 * from XML. If the canvas, the overlay and the canvas's flush bottom padding fit in the layout
 * height, the overlay is moved down by half of the free space. Otherwise the overlay is moved down
 * to the bottom, and regular views without keepPosition move with it. Measurement is refused
 * unless the height spec is bounded.
 */
package com.torsano.ui.customviews

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.children
import com.torsano.R
import com.torsano.callbacks.getOuterHeight
import com.torsano.player.MeasureSpecKt.isExactlyMeasured
import kotlin.math.roundToInt

class FitOrOverlayConstraint @JvmOverloads
constructor(context: Context, attrs: AttributeSet? = null) :
    ConstraintLayout(context, attrs) {

    private var regularViews = ArrayList<View>()

    private var overlayView: View? = null
    private var canvasView: View? = null

    fun View.getFlushBottomPadding(): Float {
        val lp = layoutParams as? OverlayLayoutParams
        return lp?.flushBottomPadding ?: 0f
    }

    fun View.isCanvas(): Boolean {
        val lp = layoutParams as? OverlayLayoutParams
        return lp?.canvas ?: false
    }

    fun View.isOverlay(): Boolean {
        val lp = layoutParams as? OverlayLayoutParams
        return lp?.overlay ?: false
    }

    // Runs after ConstraintLayout has placed the children and moves them by changing top and
    // bottom directly. Example with room to spare: height 1000, canvas 600, overlay 200 and canvas
    // flush padding 40 give an empty space of 160, so the overlay moves down 80. Example without
    // room: height 1000, canvas 700 and overlay 300 leave -40. If the overlay's bottom is 900 and
    // its own flush padding is 0, then delta is 100 and the overlay's bottom ends at 1000.
    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        overlayView = null
        canvasView = null
        regularViews.clear()
        // Canvas is checked before overlay, so a child with both flags counts as the canvas. If
        // several children carry the same flag, the last one wins.
        children.forEach { childView ->
            when {
                childView.isCanvas() -> canvasView = childView
                childView.isOverlay() -> overlayView = childView
                else -> regularViews.add(childView)
            }
        }

        // Layout throws IllegalStateException if no child has been marked as the canvas or as the
        // overlay.
        val canvas = canvasView ?: error("canvas must be marked ")
        val overlay = overlayView ?: error("overlay must be marked ")

        val canvasHeight = canvas.getOuterHeight()
        val overlayHeight = overlay.getOuterHeight()

        // The flush bottom padding used here comes from the canvas's layout params, not from the
        // overlay's.
        val totalContentHeight =
            overlayHeight + canvas.getFlushBottomPadding().roundToInt()

        val emptySpace = height - canvasHeight - totalContentHeight

        if (emptySpace >= 0) {
            // Enough room: move the overlay down by half of the free space
            val padding = emptySpace / 2
            overlay.top += padding
            overlay.bottom += padding
        } else {
            // Not enough room: pin the overlay to the bottom and shift the non-fixed views with it
            val landedPoint = height - overlay.bottom - overlay.getFlushBottomPadding().roundToInt()
            val overlayNewBottom = overlay.bottom + landedPoint
            val delta = overlayNewBottom - overlay.bottom
            overlay.bottom += delta
            overlay.top += delta

            regularViews.forEach { child ->
                val clp = child.layoutParams as? OverlayLayoutParams
                if (clp?.keepPosition != true) {
                    child.bottom += delta
                    child.top += delta
                }
            }
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val heightMode = MeasureSpec.getMode(heightMeasureSpec)
        // Any height mode other than AT_MOST, or one accepted by isExactlyMeasured, throws
        // IllegalArgumentException.
        if (heightMode != MeasureSpec.AT_MOST && !isExactlyMeasured(heightMeasureSpec)) {
            throw IllegalArgumentException("Works only for constrained measurements")
        }
        var height = MeasureSpec.getSize(heightMeasureSpec)
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
    }

    // Children inflated from XML get OverlayLayoutParams, so the canvas, overlay and keepPosition
    // flags can be read during layout.
    override fun generateLayoutParams(attrs: AttributeSet): LayoutParams {
        return OverlayLayoutParams(context, attrs)
    }

    class OverlayLayoutParams(context: Context, attrs: AttributeSet) :
        LayoutParams(context, attrs) {
        var canvas = false
        var overlay = false
        var keepPosition = false

        @JvmField
        var flushBottomPadding: Float = 0f

        init {
            val typedArray = context.obtainStyledAttributes(
                attrs,
                R.styleable.FitOrOverlayConstraint_Layout
            )
            flushBottomPadding = typedArray.getDimension(
                R.styleable.FitOrOverlayConstraint_Layout_layout_flush_bottom_padding,
                0f
            )

            // From XML, 1 marks the canvas, 2 the overlay and 3 keepPosition. Any other value
            // leaves every flag false, so the child is a regular view that moves with the overlay.
            when (typedArray.getInt(R.styleable.FitOrOverlayConstraint_Layout_layout_overlayType, 0)) {
                1 -> markCanvas()
                2 -> markOverlay()
                3 -> markKeepPosition()
            }
            typedArray.recycle()
        }

        fun markCanvas() {
            canvas = true
        }

        fun setFlushBottomPadding(pd: Float) {
            flushBottomPadding = pd
        }

        fun markOverlay() {
            overlay = true
        }

        fun markKeepPosition() {
            keepPosition = true
        }
    }

    companion object {
    }
}
