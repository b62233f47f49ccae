/*
 * Holds one viewing session's state and reports story and page events to two sinks: plain stories
 * go to analytics, ads mostly go to adAnalytics. startTracking attaches three collectors to the
 * pager. Page and story requests write a new StoryViewState into stateFlow, and a derived flow
 * pairs each state with the one before it for StoryPairCollector. Each track method takes a state,
 * looks up its story and page indices in storyStore and adds the data source's categories, and
 * closeStory also ends the pair job. startTracking must run before closeStory, which reads the
 * lateinit storyChangeJob.
 */
package com.torsano.activity

import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.onStart
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.CoroutineScope
import android.view.View
import com.torsano.domain.entities.ClosedReason
import com.torsano.domain.entities.OpenedReason
import com.torsano.domain.entities.StoryPlaybackMode
import com.torsano.domain.entities.pages.Page
import com.torsano.domain.entities.stories.Story
import com.torsano.launch.StoryPagerController
import com.torsano.launch.StoriesDataModel
import com.torsano.launch.StorytellerDataSource
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import javax.inject.Inject

class StoriesPresenter @Inject constructor(
    val storiesNavigator: StoryPagerController,
    val analytics: PageAnalytics,
    val adAnalytics: StoryAnalytics,
    val dataSource: StorytellerDataSource,
) {

    /**
     * Taken from the pager once, at construction; the current* helpers and every index lookup read
     * it.
     */
    val storyStore: StoriesDataModel = storiesNavigator.storiesDataModel

    /**
     * The reason attached to both the first state and the seed state when startTracking runs.
     */
    var openedReason: OpenedReason = OpenedReason.STORY_LIST_TAPPED
    var sessionId: String? = null

    /**
     * StoryPairCollector increments this once per state pair, the seeded first pair included, and
     * closeStory reports it as the change count.
     */
    var changeCount: Int = 0

    /**
     * Views keyed by ad id, passed along with ad impression and open events; a missing key passes
     * null.
     */
    val adViews: MutableMap<String, View> = mutableMapOf()

    var storyStartTime: Long = 0

    val playbackMode = StoryPlaybackMode.LIST

    /**
     * Collects the state pairs; it is assigned only in startTracking and is cancelled by
     * closeStory.
     */
    lateinit var storyChangeJob: Job

    /**
     * Falls back to Page.EMPTY when the store has no active page, and that makes trackAdImpression
     * send nothing.
     */
    fun currentPage(): Page =
        storyStore.activePage.value ?: Page.EMPTY

    fun currentStory(): Story =
        storyStore.activeStory.value ?: Story.EMPTY

    /**
     * Null until startTracking runs; the collectors write each new state here and skip their work
     * while it is null.
     */
    var stateFlow: MutableStateFlow<StoryViewState>? = null
    /**
     * This is a cold flow, so each collection starts its own pass and emits its own seed first.
     */
    var pairFlow: Flow<Pair<StoryViewState, StoryViewState>>? = null

    // reports the active page as an ad impression when the active story is an ad
    fun trackAdImpression() {
        // Uses the store's active story and page rather than any passed state; with no active
        // story or page, nothing is sent.
        val story = currentStory()
        val page = currentPage()
        if (story != Story.EMPTY && page != Page.EMPTY && story.isAd) {
            adAnalytics.trackStoryStartWithView(
                story,
                story.title,
                story.adId,
                page.type,
                adViews[story.adId],
                page.duration,
                page.hasAction,
                page.id,
                page.swipeUpUrl,
                dataSource.categories.toList(),
            )
        }
    }

    /**
     * Reports a page view for a plain story; for an ad it defers to trackAdImpression, which
     * ignores this state and uses the store's active ad.
     */
    fun trackStoryStart(state: StoryViewState) {
        val story = state.story
        val page = state.page

        if (!story.isAd) {
            analytics.trackPageView(
                story,
                storyStore.getStoryIndex(story),
                page,
                storyStore.findPageIndex(page),
                dataSource.categories.toList(),
                dataSource.selectedCategory
            )
        } else {
            trackAdImpression()
        }
    }

    /**
     * Reports a page skip for plain stories only; ads send nothing.
     */
    fun trackStoryForward(state: StoryViewState) {
        val story = state.story
        val page = state.page

        if (!story.isAd) {
            analytics.trackPageSkipAlt(
                story,
                storyStore.getStoryIndex(story),
                page,
                storyStore.findPageIndex(page),
                dataSource.categories.toList(),
                dataSource.selectedCategory,
                playbackMode
            )
        }
    }

    /**
     * Plain stories report a next-page event; ads report an end action using the state's own story
     * and page.
     */
    fun trackStoryNavigation(state: StoryViewState) {
        val story = state.story
        val page = state.page

        if (!story.isAd) {
            analytics.trackPageNext(
                story,
                storyStore.getStoryIndex(story),
                page,
                storyStore.findPageIndex(page),
                dataSource.categories.toList(),
                dataSource.selectedCategory,
                playbackMode
            )
        } else {
            adAnalytics.trackStoryEndAction(
                story,
                story.title,
                story.adId,
                page.type,
                page.hasAction,
                page.id,
                page.swipeUpUrl,
                dataSource.categories.toList(),
            )
        }
    }

    /**
     * Marks the state as close-tracked before reporting, then sends a close with the reason,
     * changeCount and the time elapsed since storyStartTime. For example, a storyStartTime of 1000
     * and a clock of 4500 give a duration of 3500.0 ms.
     */
    fun closeStory(state: StoryViewState, how: ClosedReason) {
        state.closeTracked = true
        val story = state.story
        val page = state.page

        val duration = (System.currentTimeMillis() - storyStartTime).toFloat()
        if (!story.isAd) {
            analytics.trackPageClosed(
                story,
                storyStore.getStoryIndex(story),
                page,
                storyStore.findPageIndex(page),
                changeCount,
                duration,
                how,
                playbackMode,
                dataSource.categories.toList(),
                dataSource.selectedCategory
            )
        } else {
            adAnalytics.trackStoryClosed(
                story,
                story.title,
                story.adId,
                page.type,
                how,
                duration,
                changeCount,
                page.hasAction,
                page.id,
                page.swipeUpUrl,
                dataSource.categories.toList(),
            )
        }

        // Stops StoryPairCollector so that pairs produced after the close are not reported, while
        // the page and story request collectors keep running. Throws if startTracking never
        // assigned the job.
        if (storyChangeJob.isActive) {
            storyChangeJob.cancel()
        }
    }

    /**
     * Reports a swipe event for plain stories only; it is called for forward taps.
     */
    fun trackStoryTap(state: StoryViewState) {
        val story = state.story
        val page = state.page

        if (!story.isAd) {
            analytics.trackPageSwipe(
                story,
                storyStore.getStoryIndex(story),
                page,
                storyStore.findPageIndex(page),
                dataSource.categories.toList(),
                dataSource.selectedCategory,
                playbackMode
            )
        }
    }

    /**
     * Reports an unmute event for plain stories only; it is called for backward taps.
     */
    fun trackStoryGesture(state: StoryViewState) {
        val story = state.story
        val page = state.page

        if (!story.isAd) {
            analytics.trackPageUnmute(
                story,
                storyStore.getStoryIndex(story),
                page,
                storyStore.findPageIndex(page),
                dataSource.categories.toList(),
                dataSource.selectedCategory,
                playbackMode
            )
        }
    }

    /**
     * Plain stories report a retry event; ads report an impression for the store's active ad.
     */
    fun trackStoryAutoPlay(state: StoryViewState) {
        val story = state.story
        val page = state.page

        if (!story.isAd) {
            analytics.trackPageRetry(
                story,
                storyStore.getStoryIndex(story),
                page,
                storyStore.findPageIndex(page),
                dataSource.categories.toList(),
                dataSource.selectedCategory,
                playbackMode
            )
        } else {
            trackAdImpression()
        }
    }

    /**
     * Follows the pager from now on: page and story requests update the state, and each new state is reported
     * against the one before it; the page shown first against the same page of no story, so its story's opening is
     * reported too.
     */
    fun startTracking(scope: CoroutineScope) {
        // The first state takes the store's active story and page and the current openedReason.
        val states = MutableStateFlow(StoryViewState(currentStory(), currentPage(), openedReason))
        stateFlow = states
        val pairs: Flow<Pair<StoryViewState, StoryViewState>> =
            flow { states.onStart { emit(StoryViewState(Story.EMPTY, currentPage(), openedReason)) }.pairWithPrevious(this) }
        pairFlow = pairs
        // A new collector object is made for each event; each one only forwards to the presenter,
        // so no state carries over between events.
        storiesNavigator.pageChangeFlow.onEach { StoryOpenedCollector(this).invoke(it) }.launchIn(scope)
        storiesNavigator.storyChangeFlow.onEach { NavigatorEventCollector(this).invoke(it) }.launchIn(scope)
        // Only this job is kept, so closeStory can stop pair reporting without stopping the two
        // request collectors above.
        storyChangeJob = pairs.onEach { StoryPairCollector(this).invoke(it) }.launchIn(scope)
    }
}
