/*
 * Keeps the clip pager activity in step with ViewPager2 swiping. Every scroll step and
 * scroll-state change clears the cover image, and the view model's ready flag is true only while
 * the pager is not idle. A newly selected page that is not fake becomes the selected clip in the
 * activity's clips data model.
 */
package com.torsano.ui.pager

import androidx.viewpager2.widget.ViewPager2
import com.torsano.callbacks.ContextUtils
import com.torsano.domain.entities.OpenedReason

class ClipPagerPageListener(private val activity: ClipPagerActivity) : ViewPager2.OnPageChangeCallback() {
    override fun onPageScrollStateChanged(state: Int) {
        ContextUtils.resetCover(activity.coverImage)
        activity.viewModel.ready.value = state != ViewPager2.SCROLL_STATE_IDLE
    }

    override fun onPageSelected(position: Int) {
        val currentItem = activity.viewPager.currentItem
        val rollingClip = activity.clipPagerAdapter.items[currentItem]
        // Fake items are skipped, so neither the opened reason nor the clip selection changes for
        // them.
        if (!rollingClip.isFake) {
            val controller = activity.viewModel.pagerController
            controller.openedReason = OpenedReason.STORY_NAVIGATION
            val clip = rollingClip.clip
            activity.clipsDataModel.selectClip(clip.id, true)
        }
    }

    override fun onPageScrolled(
        position: Int, positionOffset: Float, positionOffsetPixels: Int
    ) {
        ContextUtils.resetCover(activity.coverImage)
    }
}
