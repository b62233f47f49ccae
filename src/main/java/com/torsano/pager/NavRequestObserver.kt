/*
 * Collects story change requests from the data source's navigator in the given scope and moves the
 * activity's view pager to match. A valid request becomes a page index by looking up its story in
 * the StoryPagerAdapter's list. BeforeFirst and AfterLast requests close the pager through the
 * view model.
 */
package com.torsano.pager

import com.torsano.launch.StoryPagerController.StoryChangeRequest
import com.torsano.ui.pager.StoryPagerActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

internal class NavRequestObserver(
    private val activity: StoryPagerActivity,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        with(activity) {
            storyDataSource.storiesNavigator.storyChangeFlow.onEach { request ->
                val index =
                    (request as? StoryChangeRequest.ValidStoryChangeRequest)?.let { changeStoryRequest ->
                        if (!changeStoryRequest.smooth) {
                            // Only a non-smooth change sets the active story immediately; a smooth
                            // change leaves it as it is.
                            viewModel.pagerState.activeStory.value = changeStoryRequest.story
                        }
                        // Throws IllegalStateException if the adapter is not a StoryPagerAdapter
                        // or its stories are null.
                        val stories =
                            checkNotNull(
                                (pagerAdapter as? StoryPagerAdapter)?.stories,
                            ) { "storyPagerAdapter.data is null" }
                        stories.indexOf(changeStoryRequest.story)
                    }
                // The index is null for every request that is not a ValidStoryChangeRequest, so
                // only valid requests move the pager.
                if (index != null) {
                    viewPager.setCurrentItem(index, request.smooth)
                }
                when (request) {
                    is StoryChangeRequest.BeforeFirst,
                    is StoryChangeRequest.AfterLast,
                    -> {
                        viewModel.close(null, viewPager)
                    }

                    else -> Unit
                }
            }.launchIn(scope)
        }
    }
}
