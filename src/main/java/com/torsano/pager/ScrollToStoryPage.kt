/*
 * Handles a page change request by moving the story pager, without animation, to the adapter page
 * whose id matches the request's page.
 */
package com.torsano.pager

import com.torsano.launch.StoryPagerController

internal class ScrollToStoryPage(
    private val fragment: StoryFragment,
) : suspend (StoryPagerController.PageChangeRequest) -> Unit {

    override suspend fun invoke(event: StoryPagerController.PageChangeRequest) {
        // Requests are ignored while the story pager is paused or while the activity is finishing.
        if (fragment.storyPagerViewModel.pausedFlow.value || fragment.requireActivity().isFinishing) return
        // The first adapter page with a matching id gives the index; if none matches, indexOfFirst
        // yields -1.
        val index = fragment.pagePagerAdapter.pages.indexOfFirst {
            it.id == event.page.id
        }
        fragment.binding.storytellerStoryFragmentPagePager.setCurrentItem(index, false)
    }

}
