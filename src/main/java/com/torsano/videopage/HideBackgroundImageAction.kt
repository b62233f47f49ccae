/*
 * Sets the owner's engagement background image to GONE, which also removes it from layout.
 */
package com.torsano.videopage

import android.view.View

class HideBackgroundImageAction(private val owner: StoryPollPageFragment) : () -> Unit {
    override fun invoke() {
        owner.binding.storytellerEngagementBackgroundImage.visibility = View.GONE
    }
}
