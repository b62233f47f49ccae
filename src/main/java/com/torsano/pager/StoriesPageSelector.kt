package com.torsano.pager

import com.torsano.domain.entities.stories.Story
import com.torsano.ui.pager.StoryPagerActivity

// Hands the stories to the pager adapter and selects the page of the current story.
internal class StoriesPageSelector(
    private val activity: StoryPagerActivity,
) : suspend (List<Story>) -> Unit {
    override suspend fun invoke(stories: List<Story>) {
        // A null adapter skips the update, but page selection still runs.
        activity.pagerAdapter?.accept(stories)

        val pager = activity.viewPager
        val model = activity.viewModel

        // Select the page of the current story.
        val index = model.storiesWithSpacers.value.indexOfFirst { it == model.getCurrentStory() }
        // If the current story is absent, index is -1; false selects without smooth scrolling.
        pager.setCurrentItem(index, false)
        // The pager shows its stories now: the presenter's tracking starts (StoryPagerViewModel.loadingFlow).
        model.pagerState.ready.value = true

        // Registered on every emission; any earlier registration is removed first, so it is held once.
        activity.viewPager
            .unregisterOnPageChangeCallback(activity.pageChangeCallbackLazy.value)
        activity.viewPager
            .registerOnPageChangeCallback(activity.pageChangeCallbackLazy.value)
    }
}
