/*
 * Turns story-level pager requests into analytics and state changes. Running past the last page or
 * back before the first reports how the viewer left, then closes the current state through the
 * presenter. A move to another story replaces the presenter's state, which feeds the pair tracking
 * set up in StoriesPresenter.startTracking. Nothing happens while stateFlow is null, that is,
 * before startTracking has run.
 */
package com.torsano.activity

import com.torsano.domain.entities.ClosedReason
import com.torsano.domain.entities.OpenedReason
import com.torsano.launch.StoryData
import com.torsano.launch.StoryPagerController

internal class NavigatorEventCollector(private val presenter: StoriesPresenter) {
    suspend fun invoke(event: StoryPagerController.StoryChangeRequest) {
        when (event) {
            is StoryPagerController.StoryChangeRequest.AfterLast -> {
                // The reason carried by the request, not the one stored in the current state,
                // decides which events are reported.
                val how = event.openedReason

                presenter.stateFlow?.value?.let { last ->

                    // skip track/close for a placeholder state
                    if (!last.placeholder) {
                        // Only these three reasons close the story; any other reason leaves it
                        // open with nothing reported.
                        when (how) {
                            // story ended by timer
                            OpenedReason.STORY_AUTO_PLAYBACK -> {
                                presenter.trackStoryAutoPlay(last)
                                presenter.trackStoryForward(last)
                                // closeStory also cancels the pair tracking job, so no later state
                                // pairs are reported after this.
                                presenter.closeStory(last, ClosedReason.COMPLETED_LAST)
                            }
                            // story was exited by tap next after the last page
                            OpenedReason.STORY_TAP -> {
                                presenter.trackStoryTap(last)
                                presenter.trackStoryNavigation(last)
                                presenter.closeStory(last, ClosedReason.SKIPPED_LAST)
                            }
                            // story was exited by swipe after the last page
                            OpenedReason.STORY_NAVIGATION -> {
                                presenter.trackStoryNavigation(last)
                                presenter.closeStory(last, ClosedReason.GESTURE_LAST)
                            }
                            else -> {}
                        }
                    }
                }
            }
            is StoryPagerController.StoryChangeRequest.BeforeFirst -> {
                val how = event.openedReason
                presenter.stateFlow?.value?.let { first ->

                    // skip track/close for a placeholder state
                    if (!first.placeholder) {
                        when (how) {
                            // story was exited by tap prev before the first page
                            OpenedReason.STORY_TAP -> {
                                presenter.trackStoryGesture(first)
                                presenter.trackStoryStart(first)
                            }
                            // story was exited by swipe before the first page
                            OpenedReason.STORY_NAVIGATION -> {
                                presenter.trackStoryStart(first)
                            }
                            else -> {}
                        }
                        // Unlike AfterLast, every reason closes the story here, always with
                        // GESTURE_FIRST; only the events reported before the close differ.
                        presenter.closeStory(first, ClosedReason.GESTURE_FIRST)
                    }
                }
            }
            is StoryPagerController.StoryChangeRequest.ValidStoryChangeRequest -> {
                val story = event.story
                // While the pair job runs, this new value reaches StoryPairCollector paired with
                // the previous state. The page is the target story's own active page; a story
                // missing from storiesData falls back to StoryData.EMPTY's active page. The lock
                // is held only while reading storiesData, and the lookup by id runs after it.
                presenter.stateFlow?.value = StoryViewState(
                    story = story,
                    page = (synchronized(presenter.storyStore) { presenter.storyStore.storiesData }[story.id]
                        ?: StoryData.EMPTY).activePage.value,
                    reason = event.openedReason
                )
            }
        }
    }
}
