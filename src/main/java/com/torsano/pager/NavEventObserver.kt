/*
 * Collects the view model's shared events in the given scope and reacts only to
 * PagerEntry.OpenedStory, ignoring everything else. For that event it mutes and pauses playback,
 * stores the close reason on the activity and logs the story index and id. It then either calls
 * loadAndShow with the event's thumbnail URI and a PagerCloseAction, or finishes the activity.
 */
package com.torsano.pager

import com.torsano.domain.entities.StoryPlaybackMode
import com.torsano.ui.pager.StoryPagerActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

class NavEventObserver(
    private val activity: StoryPagerActivity,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        with(activity) {
            viewModel.sharedEventsLazy.value.onEach { event ->
                when (event) {
                    is PagerEntry.OpenedStory -> {
                        activity.viewModel.mutedFlow.value = true
                        activity.viewModel.pausedFlow.value = true
                        activity.closedReason = event.closedReason
                        loggingService.info(
                            "${activity.javaClass.simpleName}: pagerEventObserver FinishPager, storyIndex = " +
                                "${event.index}, storyId = ${event.storyId}",
                        )
                        // All three conditions must hold to continue: a playback mode other than
                        // SINGLE_STORY, a data source that is not closing, and autoPlay set. If
                        // any one fails, the activity finishes.
                        if (
                            (playbackMode != StoryPlaybackMode.SINGLE_STORY) &&
                            !storyDataSource.isClosing &&
                            event.autoPlay
                        ) {
                            // The controller gets the current story, or null when that story is an
                            // ad.
                            storyDataSource.clipPlaybackController.story = viewModel.getCurrentStory().takeIf { !it.isAd }
                            loadAndShow(event.thumbnailUri, PagerCloseAction(activity))
                        } else {
                            finish()
                        }
                    }

                    else -> {}
                }
            }.launchIn(scope)
        }
    }
}
