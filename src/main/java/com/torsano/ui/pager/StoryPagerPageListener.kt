package com.torsano.ui.pager

import androidx.lifecycle.viewModelScope
import androidx.viewpager2.widget.ViewPager2
import com.torsano.callbacks.ContextUtils
import com.torsano.domain.entities.OpenedReason
import com.torsano.domain.entities.StoryPlaybackMode
import com.torsano.launch.StoryPagerController
import com.torsano.pager.PagerReadyCollector
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.launch

/**
 * Turns ViewPager2 scroll and selection callbacks into pause state, story change requests and
 * ready-gate handling for the activity.
 */
internal class StoryPagerPageListener(private val activity: StoryPagerActivity):ViewPager2.OnPageChangeCallback() {
    override fun onPageScrollStateChanged(state: Int) {
        ContextUtils.hideKeyboard(activity.coverImage)

        // note this value represents scroll state and is not the index
        // onPageSelected is the one that represents the index
        // only enable after state returns to zero
        if (state == ViewPager2.SCROLL_STATE_IDLE) activity.viewPager.isUserInputEnabled = true

        // Read once so every branch below works on the same page even if the pager moves again.
        val currentIndex = activity.viewPager.currentItem

        // handle each scroll state only once
        if (activity.viewModel.scrollState != state) {
            activity.viewModel.scrollState = state
            when (state) {
                ViewPager2.SCROLL_STATE_DRAGGING -> {
                    activity.viewModel.setPausedAndConsumed(true)
                    // remember the drag so the following idle state counts as a navigation
                    activity.viewModel.finishing = true
                }

                ViewPager2.SCROLL_STATE_SETTLING ->
                    activity.viewModel.setPausedAndConsumed(true)

                ViewPager2.SCROLL_STATE_IDLE -> {
                    // The drag flag is read and cleared together, so exactly one idle event after
                    // a drag becomes a navigation request.
                    val moved = activity.viewModel.finishing
                    activity.viewModel.finishing = false

                    // Throws if the pager's current item is out of range of the spacer-inclusive
                    // list, so that list must stay aligned with the adapter.
                    activity.viewModel.storiesWithSpacers.value[currentIndex].let { item ->
                        if (!item.isSpacer) {
                            if (moved) {
                                activity.viewModel.dataRepository.storyChangeRequests.tryEmit(
                                    StoryPagerController.StoryChangeRequest.ValidStoryChangeRequest(
                                        story = item,
                                        openedReason = OpenedReason.STORY_NAVIGATION,
                                        smooth = false
                                    )
                                )
                            } else {
                                // no drag happened, only mark the current story as active
                                activity.viewModel.pagerState.activeStory.value = item
                            }
                        }
                    }
                }
            }
        }

        // A new collector coroutine is started on every scroll-state change, including repeated
        // states that were skipped above.
        activity.viewModel.viewModelScope.launch {
            PagerReadyCollector(activity.viewModel)(this)
        }

        // Pause story while scrolling to a different page, unpause on idle
        activity.viewModel.setPausedAndConsumed(state != ViewPager2.SCROLL_STATE_IDLE)

        if (state != ViewPager2.SCROLL_STATE_IDLE) {
            activity.storyDataSource.delegate.run {
                // hold the ready gate closed while scrolling
                if (refreshing.compareAndSet(false, true)) {
                    readyGate = CompletableDeferred()
                }
            }
        } else {
            activity.storyDataSource.delegate.run {
                // release the ready gate once scrolling has stopped
                refreshing.set(false)
                // Completing the deferred releases anything waiting on readyGate; completing it
                // again on a later idle does nothing.
                readyGate.complete(Unit)
            }
        }
    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
        ContextUtils.resetCover(activity.coverImage)
    }

    override fun onPageSelected(position: Int) {
        super.onPageSelected(position)

        // CLIP mode keeps swiping enabled at both ends and sends no before-first or after-last
        // request.
        if (((position == 0) || activity.viewModel.isLastPosition(position)) &&
            activity.playbackMode != StoryPlaybackMode.CLIP
        ) {
            // on first or last page and not CLIP, disable swiping and request a move before first / after last
            activity.viewPager.isUserInputEnabled = false

            if (position == 0) {
                activity.viewModel.pagerState.activeStory.value =
                    activity.viewModel.pagerState.pagerStories.value.firstOrNull()

                // tryEmit does not suspend and returns false when the flow cannot accept the
                // value, so the request is then dropped.
                activity.viewModel.dataRepository.storyChangeRequests.tryEmit(
                    StoryPagerController.StoryChangeRequest.BeforeFirst(
                        openedReason = OpenedReason.STORY_NAVIGATION,
                        smooth = false
                    )
                )
            }

            // Checked separately from position 0, so a single-page list sets the last story and
            // emits both requests.
            if (activity.viewModel.isLastPosition(position)) {
                activity.viewModel.pagerState.activeStory.value =
                    activity.viewModel.pagerState.pagerStories.value.lastOrNull()

                activity.viewModel.dataRepository.storyChangeRequests.tryEmit(
                    StoryPagerController.StoryChangeRequest.AfterLast(
                        openedReason = OpenedReason.STORY_NAVIGATION,
                        smooth = false
                    )
                )
            }
        }
    }
}
