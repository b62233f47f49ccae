/*
 * Outlines a view as a rounded rectangle over its full width and height. The radius is the one
 * given or, when null, a dimension resource read on each getOutline call.
 */
package com.torsano.player

import android.graphics.Outline
import android.view.View
import android.view.ViewOutlineProvider
import com.torsano.R

internal class RoundedCornerOutline(
    private val cornerRadius: Float?,
) : ViewOutlineProvider() {
    override fun getOutline(view: View, outline: Outline) {
        val radius = cornerRadius
            ?: view.resources.getDimension(R.dimen.storyteller_storyFragment_cardView_cornerRadius)

        outline.setRoundRect(
            0,
            0,
            view.width,
            view.height,
            radius,
        )
    }
}
