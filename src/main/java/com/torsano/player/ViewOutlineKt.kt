/*
 * Gives a view a RoundedCornerOutline and turns on clipping to it; a null radius falls back to the
 * dimension resource.
 */
package com.torsano.player

import android.view.View

internal fun View.applyDefaultRoundedOutline() {
    outlineProvider = RoundedCornerOutline(null)
    clipToOutline = true
}

internal fun View.applyRoundedOutline(cornerRadius: Float?) {
    outlineProvider = RoundedCornerOutline(cornerRadius)
    clipToOutline = true
}
