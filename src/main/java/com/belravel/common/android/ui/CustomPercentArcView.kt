/*
 * Draws a progress ring as two stroked arcs in a square box built from the view's width. The full
 * paint runs clockwise for the percentage and the empty paint runs counterclockwise for the rest,
 * sharing a 340° span. The setters change a paint or the fraction, and all of them except
 * setStrokeWidth request a redraw.
 */
package com.belravel.common.android.ui

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View

class CustomPercentArcView : View {

    private lateinit var rect: RectF
    private lateinit var emptyPaint: Paint
    private lateinit var fullPaint: Paint

    /**
     * Fraction of the 340° span to fill: 0.25 gives an 85° full arc and a 255° empty arc.
     */
    private var percentage = 0f
    private var empty_color = 0
    private var full_color = 0xFFFFFF
    private var stroke_width: Int = 0
    private var fill_circle = false

    constructor(context: Context) : super(context) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(context, attrs, defStyle) {
        init()
    }

    private fun init() {
        stroke_width = UiUtils.pixelsFromDips(3, context)

        fullPaint = Paint()
        fullPaint.color = full_color
        fullPaint.isAntiAlias = true
        fullPaint.style = Paint.Style.STROKE
        fullPaint.strokeWidth = stroke_width.toFloat()

        emptyPaint = Paint()
        emptyPaint.color = empty_color
        emptyPaint.isAntiAlias = true
        emptyPaint.style = Paint.Style.STROKE
        emptyPaint.strokeWidth = stroke_width.toFloat()

        rect = RectF()
    }

    /**
     * This also changes the inset that onDraw uses, but no redraw is requested here.
     */
    fun setStrokeWidth(stroke: Int) {
        stroke_width = stroke
        fullPaint.strokeWidth = stroke_width.toFloat()
        emptyPaint.strokeWidth = stroke_width.toFloat()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // Only the width is read, so the box is width by width whatever the height. Insetting by
        // the stroke width keeps the centred stroke inside the view.
        val size = width
        val padding = stroke_width

        //the bounding rectangle for the arc
        rect[(0 + padding).toFloat(), (0 + padding).toFloat(), (0 + size - padding).toFloat()] = (0 + size - padding).toFloat()
        // Angles run clockwise from 3 o'clock, so 270 is the top. The arcs leave a 10° gap at the
        // top and a 10° gap where they meet: at 0.5 the full arc ends at 85° and the empty arc at
        // 95°.
        canvas.drawArc(rect, 265F, -(340F - 340F * percentage), fill_circle, emptyPaint)
        canvas.drawArc(rect, 275F, 340F * percentage, fill_circle, fullPaint)
    }

    fun setPercentage(percentage: Float) {
        this.percentage = percentage
        invalidate()
    }

    fun setRightArcColor(full: Int) {
        // With fill_circle false, drawArc draws only the stroke and does not join the arc to the
        // centre.
        fill_circle= false
        full_color = full
        fullPaint.color = full_color
        invalidate()
    }

    fun setLeftArcColor(empty: Int) {
        fill_circle = false
        empty_color = empty

        emptyPaint.color = empty_color
        invalidate()
    }


}
