/*
 * Closes the story pager by setting its views and backgrounds first, then running
 * ActivityFinisher.beforeFinish, then finishing, in that order. The playcard is made visible while
 * the pager and progress bar are removed from layout.
 */
package com.torsano.pager

import android.graphics.Color
import android.view.View
import com.torsano.navigation.ActivityFinisher
import com.torsano.ui.pager.StoryPagerActivity

// Shows the playcard, hides the pager and finishes the activity with its transition.
internal class PagerCloseAction(
    private val activity: StoryPagerActivity,
) : (() -> Unit) {
    override operator fun invoke() {
        activity.binding.storytellerStoryPagerPlaycard.setVisibility(View.VISIBLE)
        activity.binding.storytellerStoryPager.setVisibility(View.GONE)
        activity.binding.storytellerStoryPagerProgressBar.setVisibility(View.GONE)
        activity.binding.root.setBackgroundColor(Color.TRANSPARENT)
        activity.coverImage.setBackgroundColor(Color.TRANSPARENT)
        ActivityFinisher.beforeFinish(activity)
        // supportFinishAfterTransition plays the exit transition when one is set and otherwise
        // finishes at once.
        activity.supportFinishAfterTransition()
    }
}
