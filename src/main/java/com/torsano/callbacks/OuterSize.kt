/*
 * Height a view takes up inside its parent, margins included; layout params without margins count
 * as zero.
 */
package com.torsano.callbacks

import android.view.View
import android.view.ViewGroup

/** The measured height of the view with its vertical margins. */
internal fun View.getOuterHeight(): Int {
    val params = layoutParams as? ViewGroup.MarginLayoutParams
    return measuredHeight + (params?.topMargin ?: 0) + (params?.bottomMargin ?: 0)
}
