/*
 * Sizes children to a fixed aspect ratio taken from one of its own measured sides. onMeasure lets
 * FrameLayout measure, records that size, derives the target width and height, rescales tagged
 * nested TextViews to the derived height, remeasures children exactly at that size and stores a
 * vertical shift. onLayout then applies that shift, so both passes share layoutOffset and layout
 * relies on the value the last measure left.
 */
package com.torsano.ui.customviews

import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.core.view.children
import com.torsano.R
import com.torsano.player.TextSizeUpdater

class StorytellerAspectLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs)
{
    companion object
    {
        // FIXED_HEIGHT and CUT_OVER both hold 1 but are compared against different properties,
        // fixedDimension and whenOverfitting.
        const val FIXED_WIDTH = 0
        const val FIXED_HEIGHT = 1
        const val CUT_OVER = 1
    }

    /**
     * FIXED_WIDTH derives height from width and FIXED_HEIGHT the reverse; any other value makes
     * onMeasure throw once a positive ratio is set and a child exists.
     */
    var fixedDimension: Int = FIXED_WIDTH
        get() = field
        set(value)
        {
            field = value
            requestLayout()
        }

    /**
     * Read as a bit mask in onMeasure; only the CUT_OVER bit is checked.
     */
    var whenOverfitting: Int = CUT_OVER

    /**
     * When false this view keeps the size FrameLayout measured and only its children get the
     * derived size.
     */
    var matchAspectWithOwnSize = false

    /**
     * Width divided by height; values not above zero, including the default and NaN, turn aspect
     * sizing off.
     */
    var aspectRatio = -1f
        get() = field
        set(value)
        {
            field = value
            requestLayout()
        }

    // Suppresses layout requests while nested text sizes are being updated
    private var scalingInProgress = false

    private var layoutOffset = 0

    var scaleNestedTextViews: Boolean = true


    private var ownWidth = -1

    private var ownHeight = -1


    init
    {
        if (attrs != null)
        {
            val customAttributes =
                context.obtainStyledAttributes(attrs, R.styleable.StorytellerAspectLayout)
            aspectRatio = customAttributes.getFloat(R.styleable.StorytellerAspectLayout_ratio, -1f)
            fixedDimension = customAttributes.getInt(R.styleable.StorytellerAspectLayout_fixedDimension, 0)
            // The XML default is 0, so no shift happens for inflated views unless the attribute
            // sets the CUT_OVER bit.
            whenOverfitting = customAttributes.getInt(R.styleable.StorytellerAspectLayout_whenOverfitting, 0)
            matchAspectWithOwnSize = customAttributes.getBoolean(R.styleable.StorytellerAspectLayout_matchAspectWithOwnSize, false)
            customAttributes.recycle()
        }
    }


    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int)
    {
        super.onLayout(changed, left, top, right, bottom)
        // Children already placed by FrameLayout move up by layoutOffset, except those whose
        // params set fixedLocation.
        children.forEach { child ->
            val p: LayoutParams = child.layoutParams as LayoutParams
            if (!p.fixedLocation)
            {
                child.layout(
                    child.left,
                    child.top - layoutOffset,
                    child.right,
                    child.bottom - layoutOffset
                )
            }
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int)
    {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)

        ownWidth = measuredWidth
        ownHeight = measuredHeight

        if (!(aspectRatio > 0) || childCount <= 0) return

        val fixedW: Int
        val fixedH: Int

        when (fixedDimension)
        {
            FIXED_WIDTH ->
            {
                fixedW = ownWidth
                // A width of 1000 and a ratio of 2 give a height of 500; toInt truncates any
                // fraction.
                fixedH = (ownWidth / aspectRatio).toInt()
            }
            FIXED_HEIGHT ->
            {
                fixedH = ownHeight
                fixedW = (ownHeight * aspectRatio).toInt()
            }
            else -> throw(IllegalStateException("Illegal value of fixedDimension"))
        }

        if (scaleNestedTextViews)
        {
            val textViews = mutableMapOf<TextView, Float>()
            collectTextViews(this, textViews)
            val updater = TextSizeUpdater(textViews, fixedH)
            // Any requestLayout reaching this view while the updater runs is dropped by the
            // override below, so text size changes do not schedule another pass during
            // measurement.
            scalingInProgress = true
            updater.invoke()
            scalingInProgress = false
        }

        val newWidthSpec = MeasureSpec.makeMeasureSpec(fixedW, MeasureSpec.EXACTLY)
        val newHeightSpec = MeasureSpec.makeMeasureSpec(fixedH, MeasureSpec.EXACTLY)

        measureChildren(newWidthSpec, newHeightSpec)
        // When the content is taller than this view, shift it up to keep it centered
        val offset = fixedH - ownHeight
        // A derived height of 500 over a measured height of 400 gives an offset of 100 and, with
        // CUT_OVER set, a shift of 50 up; a derived height at or below the measured one gives 0.
        layoutOffset = if (offset > 0 && (whenOverfitting and CUT_OVER) != 0) offset / 2 else 0

        if (matchAspectWithOwnSize)
        {
            setMeasuredDimension(fixedW, fixedH)
        }
    }


    /**
     * Recursively records every TextView with a percent-size tag, keyed by view so each appears
     * once.
     */
    private fun collectTextViews(
        changedView: ViewGroup,
        textViews: MutableMap<TextView, Float>
    )
    {
        changedView.children.forEach {
            when (it)
            {
                is TextView ->
                {
                    val viewId = R.id.storyteller_tag_font_percent_size
                    // Only String or Float tags count; any other type or a missing tag leaves the
                    // view out.
                    val floatVal: Float? = when (val percentSize = it.getTag(viewId))
                    {
                        is String ->
                        {
                            // Store the parsed value so the tag is only parsed once
                            val floatinValue = percentSize.toFloat()
                            it.setTag(viewId, floatinValue)
                            floatinValue
                        }
                        is Float ->
                        {
                            percentSize
                        }
                        else -> null
                    }

                    if (floatVal != null)
                    {
                        textViews[it] = floatVal
                    }
                }
                is ViewGroup ->
                {
                    collectTextViews(it, textViews)
                }
            }
        }
    }


    /**
     * Returning this subclass keeps the cast in onLayout valid for inflated children.
     */
    override fun generateLayoutParams(attrs: AttributeSet?): FrameLayout.LayoutParams
    {
        return LayoutParams(context, attrs)
    }

    override fun generateDefaultLayoutParams(): FrameLayout.LayoutParams
    {
        return LayoutParams()
    }

    /**
     * The setters of fixedDimension and aspectRatio also pass through here.
     */
    override fun requestLayout()
    {
        if (!scalingInProgress)
        {
            super.requestLayout()
        }
    }




    /**
     * fixedLocation exempts a child from the vertical shift; the no-argument form fills the parent
     * in both directions.
     */
    class LayoutParams : FrameLayout.LayoutParams
    {
        var fixedLocation: Boolean = false

        constructor() : super(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )

        constructor(c: Context, attrs: AttributeSet?) : super(c, attrs)
        {

            if (attrs != null)
            {
                val customAttributes =
                    c.obtainStyledAttributes(attrs, R.styleable.StorytellerAspectLayout_Layout)
                fixedLocation = customAttributes.getBoolean(
                    R.styleable.StorytellerAspectLayout_Layout_layout_fixedLocation,
                    false
                )
                customAttributes.recycle()
            }
        }
    }
}
