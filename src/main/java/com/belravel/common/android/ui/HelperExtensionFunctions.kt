/*
 * Small View, GradientDrawable and String helpers. The drawable stylers change their receiver and
 * return it, so they chain on a new GradientDrawable.
 */
package com.belravel.common.android.ui

import android.graphics.drawable.GradientDrawable
import android.view.View
import androidx.annotation.ColorInt

fun View.show() {
    visibility = View.VISIBLE
}

/**
 * GONE frees the view's layout space, while makeInvisible keeps it.
 */
fun View.hide() {
    visibility = View.GONE
}

fun View.makeInvisible() {
    visibility = View.INVISIBLE
}

/** show(view) as a call: the same as view.show(). */
@JvmName("showView")
fun show(view: View) = view.show()

/** hide(view) as a call: the same as view.hide(). */
@JvmName("hideView")
fun hide(view: View) = view.hide()

fun GradientDrawable.getStyledRectangleDrawable(
        @ColorInt fillColor: Int,
        @ColorInt borderColor: Int,
        borderWidthInDp: Int,
        cornerRadiusInDp: Int
): GradientDrawable {
    this.shape = GradientDrawable.RECTANGLE
    val cornerRadius = UiUtils.dpToPixels(cornerRadiusInDp).toFloat()
    // The eight values are x and y radii for the four corners, from top-left going clockwise, all
    // equal here.
    this.cornerRadii = floatArrayOf(
            cornerRadius,
            cornerRadius,
            cornerRadius,
            cornerRadius,
            cornerRadius,
            cornerRadius,
            cornerRadius,
            cornerRadius
    )

    this.setStroke(UiUtils.dpToPixels(borderWidthInDp), borderColor)
    this.setColor(fillColor)
    return this
}


fun GradientDrawable.getStyledCircleDrawable(
        @ColorInt fillColor: Int,
        @ColorInt borderColor: Int,
        borderWidthInDp: Int
): GradientDrawable {
    this.shape = GradientDrawable.OVAL
    val cornerRadius = UiUtils.dpToPixels(0).toFloat()
    this.cornerRadii = floatArrayOf(cornerRadius, cornerRadius, cornerRadius, cornerRadius,
            cornerRadius, cornerRadius, cornerRadius, cornerRadius)
    this.setStroke(UiUtils.dpToPixels(borderWidthInDp), borderColor)
    this.setColor(fillColor)
    return this
}

/**
 * Runs callback only when input is non-null, and returns input unchanged either way.
 */
fun <T> whenNotNullUse(input: T?, callback: (T) -> Unit): T? {
    input?.let(callback)
    return input
}

/**
 * Only the first character is uppercased, using locale-invariant rules: "hELLO" becomes "HELLO",
 * and an empty string is returned as is.
 */
fun String.toTitleCase(): String =
    if (isNotEmpty()) substring(0, 1).uppercase() + substring(1) else this
