/*
 * Drives navigation across stories and their pages. Each move either changes the data model
 * directly or, when something collects the request flows, emits a change request for that
 * collector to apply. requestNext gives registered interceptors first claim, then advances a page
 * and falls back to the next story after the last page; gotoPreviousPageOrStory mirrors this
 * backward. The current story and page are read from the data model on every call.
 */
package com.torsano.launch

import com.torsano.domain.entities.OpenedReason
import com.torsano.domain.entities.pages.Page
import com.torsano.domain.entities.stories.Story
import javax.inject.Inject
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow

class StoryPagerController @Inject constructor(
    val storiesDataModel: StoriesDataModel,
) {

    /**
     * No replay plus DROP_OLDEST means tryEmit never returns false; once the 8192-slot buffer is
     * full, the oldest unconsumed request is discarded.
     */
    private val _pageChangeRequestFlow = MutableSharedFlow<PageChangeRequest>(
        onBufferOverflow = BufferOverflow.DROP_OLDEST,
        replay = 0,
        extraBufferCapacity = 8192,
    )

    private val _storyChangeRequestFlow = MutableSharedFlow<StoryChangeRequest>(
        onBufferOverflow = BufferOverflow.DROP_OLDEST,
        replay = 0,
        extraBufferCapacity = 8192,
    )

    internal val pageChangeFlow: SharedFlow<PageChangeRequest> = _pageChangeRequestFlow.asSharedFlow()

    internal val storyChangeFlow: SharedFlow<StoryChangeRequest> = _storyChangeRequestFlow.asSharedFlow()

    /**
     * Same flow as storyChangeFlow but mutable, so code in this module can emit story requests
     * directly.
     */
    internal val storyChangeRequests: MutableSharedFlow<StoryChangeRequest> get() = _storyChangeRequestFlow

    /**
     * Insertion order sets the order in which requestNext asks interceptors; the set keeps one
     * entry per equal handler.
     */
    internal val navigationInterceptors = LinkedHashSet<BackHandler>()

    /**
     * Story.EMPTY stands in when no story is active, and indexOf in the story moves then returns
     * -1 if it is not in the list.
     */
    private val currentStory: Story get() = storiesDataModel.activeStory.value ?: Story.EMPTY

    internal val stories: List<Story> get() = storiesDataModel.pagerStories.value

    /**
     * The map reference is read under the model's lock and then looked up by the current story's
     * id; a missing entry yields StoryData.EMPTY instead of throwing.
     */
    private val storyData: StoryData
        get() = synchronized(storiesDataModel) {
            storiesDataModel.storiesData
        }[currentStory.id] ?: StoryData.EMPTY

    /**
     * Throws for an index outside stories. Without a collector, the model is changed directly;
     * otherwise a smooth request is emitted for the collector to apply.
     */
    internal fun openStory(index: Int, openedReason: OpenedReason) {
        val story = stories[index]
        if (_storyChangeRequestFlow.subscriptionCount.value == 0) {
            storiesDataModel.changeActiveStory(story, true)
        } else {
            check(
                _storyChangeRequestFlow.tryEmit(
                    StoryChangeRequest.ValidStoryChangeRequest(
                        story = story,
                        openedReason = openedReason,
                        smooth = true,
                    )
                )
            ) { "Could not emit _storyChangeRequestFlow storyId=${story.id} openedReason=$openedReason" }
        }
    }

    internal fun goToPreviousStory(openedReason: OpenedReason): Boolean {
        val index = stories.indexOf(currentStory)
        // With three stories and the current one at index 0, canGoBack is false and BeforeFirst is
        // emitted; a current story missing from the list gives -1, also false.
        val canGoBack = index > 0
        if (canGoBack) {
            openStory(index = index - 1, openedReason = openedReason)
        } else {
            // With no subscribers and no replay, this request is silently discarded.
            _storyChangeRequestFlow.tryEmit(
                StoryChangeRequest.BeforeFirst(openedReason = openedReason, smooth = true)
            )
        }
        return canGoBack
    }

    internal fun goToNextStory(openedReason: OpenedReason): Boolean {
        val index = stories.indexOf(currentStory)
        // A current story missing from a non-empty list gives -1, which is below lastIndex, so the
        // first story opens; with three stories at index 2, AfterLast is emitted instead.
        val canGoForward = index < stories.lastIndex
        if (canGoForward) {
            openStory(index = index + 1, openedReason = openedReason)
        } else {
            _storyChangeRequestFlow.tryEmit(
                StoryChangeRequest.AfterLast(openedReason = openedReason, smooth = true)
            )
        }
        return canGoForward
    }

    internal fun openPage(index: Int, openedReason: OpenedReason) {
        val page = currentStory.pages[index]
        // Same collector test as openStory; with none, the page is written straight into the
        // current story's activePage.
        if (_pageChangeRequestFlow.subscriptionCount.value == 0) {
            storyData.activePage.value = page
        } else {
            check(
                _pageChangeRequestFlow.tryEmit(
                    PageChangeRequest(
                        page = page,
                        openedReason = openedReason,
                    )
                )
            ) { "Could not emit _pageChangeRequestFlow pageId=${page.id} openedReason=$openedReason" }
        }
    }

    internal fun moveToNextPage(openedReason: OpenedReason): Boolean {
        val index = currentStory.pages.indexOf(storyData.activePage.value)
        // An index of -1 (active page null or absent) blocks the move; with four pages at index 3
        // this returns false, so requestNext moves to the next story.
        val canGoForward = index < currentStory.pages.lastIndex && index >= 0
        if (canGoForward) {
            openPage(index = index + 1, openedReason = openedReason)
        }
        return canGoForward
    }

    internal fun moveToPreviousPage(openedReason: OpenedReason): Boolean {
        val index = currentStory.pages.indexOf(storyData.activePage.value)
        // Since indexOf never exceeds lastIndex, index > 0 decides alone; at 0 or -1 the caller
        // falls back to the previous story.
        val canGoBack = index <= currentStory.pages.lastIndex && index > 0
        if (canGoBack) {
            openPage(index = index - 1, openedReason = openedReason)
        }
        return canGoBack
    }

    internal fun requestNext(openedReason: OpenedReason) {
        // Any interceptor that handles back consumes the request; any stops at the first one returning
        // true, so later interceptors are not called.
        if (navigationInterceptors.any(BackHandler::onBackPressed)) {
            return
        } else if (!moveToNextPage(openedReason = openedReason)) {
            goToNextStory(openedReason = openedReason)
        }
    }

    /**
     * Backward counterpart of requestNext, except that navigation interceptors are not consulted.
     */
    internal fun gotoPreviousPageOrStory(openedReason: OpenedReason) {
        if (!moveToPreviousPage(openedReason = openedReason)) {
            goToPreviousStory(openedReason = openedReason)
        }
    }

    /**
     * openPage never sets smooth, so emitted page requests keep the default true.
     */
    internal data class PageChangeRequest(
        val page: Page,
        val openedReason: OpenedReason,
        val smooth: Boolean = true,
    )

    /**
     * Story requests a collector receives: a target story, or a signal that navigation ran past
     * either end of the story list.
     */
    internal sealed class StoryChangeRequest {
        abstract val openedReason: OpenedReason
        abstract val smooth: Boolean

        data class BeforeFirst(override val openedReason: OpenedReason, override val smooth: Boolean) : StoryChangeRequest()

        data class AfterLast(override val openedReason: OpenedReason, override val smooth: Boolean) : StoryChangeRequest()
        data class ValidStoryChangeRequest(
            val story: Story,
            override val openedReason: OpenedReason,
            override val smooth: Boolean
        ) : StoryChangeRequest()
    }
}
