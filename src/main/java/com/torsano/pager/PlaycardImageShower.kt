/*
 * Makes the playcard image view under the given parent visible, and does nothing if the parent has
 * no such view.
 */
package com.torsano.pager

import android.view.View
import android.view.ViewGroup
import com.torsano.R

internal object PlaycardImageShower : (ViewGroup) -> Unit {
    override fun invoke(parent: ViewGroup) {
        parent.findViewById<View>(R.id.storyteller_videoPage_playcardImage)?.visibility =
            View.VISIBLE
    }
}
