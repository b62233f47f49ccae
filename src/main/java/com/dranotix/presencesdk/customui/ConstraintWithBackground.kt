/*
 * A ConstraintLayout whose background is a rounded-rectangle ShapeDrawable, built from two styled
 * attributes (a fill color and a corner radius), that darkens while pressed. The init block passes
 * the attributes to setCustomBackground, which callers can also use later to replace the drawable.
 * The touch listener tints whichever drawable is current at that moment.
 */
package com.dranotix.presencesdk.customui

import android.annotation.SuppressLint
import android.content.Context
import android.content.res.TypedArray
import android.graphics.drawable.ShapeDrawable
import android.graphics.drawable.shapes.RoundRectShape
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.graphics.BlendModeColorFilterCompat
import androidx.core.graphics.BlendModeCompat
import com.dranotix.presencesdk.R

class ConstraintWithBackground @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) :
    ConstraintLayout(context, attrs, defStyle) {

    init {
        val a = context.obtainStyledAttributes(
            attrs, R.styleable.ConstraintWithBackground
        )
        // setAttributes always installs a ShapeDrawable, so the background that the touch listener
        // tints exists from construction on.
        setAttributes(a)
        // On ACTION_DOWN a dark overlay is tinted over the background, and ACTION_UP or
        // ACTION_CANCEL clears it; no other action resets the tint.
        setOnTouchListener(object : View.OnTouchListener {
            @SuppressLint("ClickableViewAccessibility")
            override fun onTouch(v: View, event: MotionEvent): Boolean {
                when (event.action) {
                    MotionEvent.ACTION_DOWN -> {
                        (v as ConstraintWithBackground).background.colorFilter =
                            BlendModeColorFilterCompat.createBlendModeColorFilterCompat(0x77000000, BlendModeCompat.SRC_ATOP)
                        v.invalidate()
                    }

                    MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                        (v as ConstraintWithBackground).background.clearColorFilter()
                        v.invalidate()
                    }
                }
                // Returning false leaves the event unconsumed, so the view's own touch and click
                // handling still runs after the tint changes.
                return false
            }

        })
    }

    private fun setAttributes(typedArray: TypedArray) {
        // Missing attributes fall back to opaque black and 8; getDimensionPixelSize returns that
        // default unchanged, so the fallback radius is 8 raw pixels.
        setCustomBackground(
            typedArray.getColor(
                R.styleable.ConstraintWithBackground_boxBackgroundColor,
                0xff000000.toInt()
            ),
            typedArray.getDimensionPixelSize(R.styleable.ConstraintWithBackground_cornerRadius, 8)
        )
    }

    @JvmOverloads
    fun setCustomBackground(color: Int = 0xff000000.toInt(), rad: Int = 8) {
        val radius = rad.toFloat()
        // The eight values are x/y radius pairs for the four corners, so every corner gets the
        // same radius; the null inset gives a solid shape with no hole.
        val shape = ShapeDrawable(
            RoundRectShape(
                floatArrayOf(
                    radius,
                    radius,
                    radius,
                    radius,
                    radius,
                    radius,
                    radius,
                    radius
                ),
                null,
                null
            )
        )
        shape.paint.color = color
        // A new drawable carries no color filter, so a tint left from a press is dropped.
        background = shape
    }
}
