/*
 * Applies one color to both the determinate progress and the indeterminate spinner of a
 * ProgressBar.
 */
package com.torsano.callbacks

import android.content.res.ColorStateList
import android.widget.ProgressBar

internal fun ProgressBar.setTint(color: Int) {
    progressTintList = ColorStateList.valueOf(color)
    indeterminateTintList = ColorStateList.valueOf(color)
}
