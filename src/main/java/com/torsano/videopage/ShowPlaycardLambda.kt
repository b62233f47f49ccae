/*
 * Makes the playcard image under the given parent visible; if the parent has no such view, nothing
 * happens.
 */
package com.torsano.videopage

import android.view.View
import android.view.ViewGroup
import com.torsano.R

object ShowPlaycardLambda : (ViewGroup) -> Unit {
    override fun invoke(parent: ViewGroup) {
        parent.findViewById<View>(R.id.storyteller_videoPage_playcardImage)?.apply {
            visibility = View.VISIBLE
        }
    }
}
