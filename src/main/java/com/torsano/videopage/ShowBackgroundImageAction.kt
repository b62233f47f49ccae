/*
 * Makes the engagement background image under the given parent visible by finding it by id.
 */
package com.torsano.videopage

import android.view.View
import android.view.ViewGroup
import com.torsano.R

object ShowBackgroundImageAction : (ViewGroup) -> Unit {
    override fun invoke(parent: ViewGroup) {
        val background: View? = parent.findViewById(R.id.storyteller_engagement_backgroundImage)
        // Does nothing when no such view exists under parent.
        background?.let {
            it.visibility = View.VISIBLE
        }
    }
}
