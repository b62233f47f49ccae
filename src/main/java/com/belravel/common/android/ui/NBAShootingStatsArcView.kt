package com.belravel.common.android.ui

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View

/**
 * Draws two concentric stroked arcs from the top of a square sized by the view width; the height
 * is not used, so a view shorter than its width clips the arcs.
 */
class NBAShootingStatsArcView : View {
    private var stroke_width: Int = 0

    private var full_color = 0xFFFFFF
    private var empty_color = 0x000000
    private var fill_circle = false

    var outerArcAngle: Float = 0f
    var innerArcAngle: Float = 0f
    private lateinit var outerRectF: RectF
    private lateinit var innerRectF: RectF
    private lateinit var outerArcPaint: Paint
    private lateinit var innerArcPaint: Paint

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

        // Instantiates the paint and sets its color, to draw the progress arc
        outerArcPaint = Paint()
        outerArcPaint.color = full_color
        outerArcPaint.isAntiAlias = true
        outerArcPaint.style = Paint.Style.STROKE
        outerArcPaint.strokeWidth = stroke_width.toFloat()

        // Instantiates the paint and sets its color, to draw the progress arc
        innerArcPaint = Paint()
        innerArcPaint.color = empty_color
        innerArcPaint.isAntiAlias = true
        innerArcPaint.style = Paint.Style.STROKE
        innerArcPaint.strokeWidth = stroke_width.toFloat()

        innerRectF = RectF()
        outerRectF = RectF()
    }

    fun setStrokeWidth(stroke: Int) {
        stroke_width = stroke
        outerArcPaint.strokeWidth = stroke_width.toFloat()
        innerArcPaint.strokeWidth = stroke_width.toFloat()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        val width = width

        // The square spans the view width, inset by the stroke width on each side
        val offSet = stroke_width.toFloat()
        // With width 100 and stroke 3, the square runs from 3 to 97 on both axes, so it stays
        // square only because the same value bounds x and y.
        val end = (width - stroke_width).toFloat()

        // First draw the arc, starting from 270 degrees (top of circle).
        // The outer arc shows the inner angle and the inner arc shows the outer angle.
        outerRectF.set(offSet, offSet, end, end)
        // The paint named outer draws the innerArcAngle value and the inner paint draws
        // outerArcAngle, so swapping either pairing changes which ring shows which stat.
        canvas.drawArc(outerRectF, 270f, innerArcAngle, fill_circle, outerArcPaint)

        val inset = UiUtils.dpToPixels(12).toFloat()
        innerRectF.set(offSet, offSet, end, end)
        // Shrinks the second square by 12 dp on every side so the second ring sits inside the
        // first without overlapping at a 3 dp stroke.
        innerRectF.inset(inset, inset)
        canvas.drawArc(innerRectF, 270f, outerArcAngle, fill_circle, innerArcPaint) // 270 is top of circle
    }

    /**
     * Angles are sweep degrees taken as given; the first argument drives the ring drawn by the
     * outer paint.
     */
    fun setPercentage(innerAngle: Float, outerAngle: Float) {
        this.outerArcAngle = outerAngle
        this.innerArcAngle = innerAngle
        invalidate()
    }

    fun setOuterArcColor(outer: Int) {
        // Both color setters reset the fill flag, so arcs stay stroked rings after any color
        // change.
        this.fill_circle = false
        this.full_color = outer
        outerArcPaint.color = outer
        invalidate()
    }

    fun setInnerArcColor(inner: Int) {
        this.fill_circle = false
        this.empty_color = inner
        innerArcPaint.color = inner
        invalidate()
    }
}
