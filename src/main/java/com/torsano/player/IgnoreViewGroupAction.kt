/*
 * A (ViewGroup) -> Unit action that leaves the view group untouched.
 */
package com.torsano.player

import android.view.ViewGroup

internal object IgnoreViewGroupAction : (ViewGroup) -> Unit {
    override fun invoke(viewGroup: ViewGroup) {
        // no op
    }
}
