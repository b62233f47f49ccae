/*
 * Sets each text view to its stored base size times an integer scale, in raw pixels; e.g. 12f at
 * scale 2 gives 24 px, and repeated calls don't compound.
 */
package com.torsano.player

import android.util.TypedValue
import android.widget.TextView

internal class TextSizeUpdater(
    private val textViews: Map<TextView, Float>,
    private val scale: Int,
) : () -> Unit {
    override operator fun invoke() {
        textViews.forEach { (textView, size) ->
            textView.setTextSize(
                TypedValue.COMPLEX_UNIT_PX,
                scale * size,
            )
        }
    }
}
