/*
 * Holds a story pager screen's state: the stories with a spacer at each end, the current story and
 * page, pause and mute flags, and shared flows for drag events, page ids and finish requests.
 * Dismiss events from the bus and close calls both end in requestFinish, which emits one entry
 * describing the current story. Tracking starts only once the loading flow completes.
 */
package com.torsano.ui.pager

import android.view.View
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.viewModelScope
import com.torsano.activity.StoriesPresenter
import com.torsano.callbacks.BaseViewModel
import com.torsano.callbacks.DismissEvents
import com.torsano.domain.entities.ClosedReason
import com.torsano.domain.entities.pages.Page
import com.torsano.domain.entities.stories.Story
import com.torsano.events.ScreenEvent
import com.torsano.events.ScreenEventBus
import com.torsano.factories.ClipScope
import com.torsano.interactions.ActivityTracker
import com.torsano.launch.StoriesDataModel
import com.torsano.launch.StoryData
import com.torsano.launch.StoryPagerController
import com.torsano.launch.StorytellerDataSource
import com.torsano.pager.ConfigBase
import com.torsano.pager.PageDragEvent
import com.torsano.pager.PagerEntry
import dagger.assisted.Assisted
import dagger.assisted.AssistedFactory
import dagger.assisted.AssistedInject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.*
import kotlinx.coroutines.launch

class StoryPagerViewModel @AssistedInject constructor(
    @Assisted val dataSource: StorytellerDataSource,
    @Assisted private val scope: ClipScope,
    private val interactionService: ActivityTracker,
    private val screenEventsFlow: ScreenEventBus,
    internal val appCoroutineScope: CoroutineScope,
) : BaseViewModel(), LifecycleObserver {

    var finishing: Boolean = false
    var pendingIndex: Int = 0
    var transitionInProgress: Boolean = false

    val pagerState: StoriesDataModel = dataSource.storiesDataModel

    /**
     * These are lazy, so the scope's members are resolved on first use rather than at
     * construction.
     */
    internal val pagerRepositoryLazy = lazy { scope.statusFlushUseCase }
    private val dismissEvents: DismissEvents by lazy { scope.contentRouter.pagerActivityDelegate }
    internal val trackingController: StoriesPresenter by lazy { scope.storiesPresenter() }
    val dataRepository: StoryPagerController by lazy { scope.contentRouter.storiesNavigator }

    /**
     * onCompletion also fires if loading fails or viewModelScope is cancelled.
     */
    init {
        // Tracking starts once the pager data has finished loading
        pagerState.loadingFlow()
            .onCompletion { trackingController.startTracking(viewModelScope) }
            .launchIn(viewModelScope)
    }

    val pausedFlow = MutableStateFlow(false)

    /** The pager's last scroll state (ViewPager2.SCROLL_STATE_*), so each state is handled once. */
    var scrollState: Int = 0

    /** Pauses (or resumes) the story while the pager is dragged or settling. */
    fun setPausedAndConsumed(paused: Boolean) {
        pausedFlow.value = paused
    }
    val mutedFlow = MutableStateFlow(false)

    /**
     * With no replay and a buffer that drops the oldest entry when full, tryEmit never fails. A
     * request emitted while nothing is subscribed is lost.
     */
    private val finishRequests = MutableSharedFlow<PagerEntry>(
        replay = 0,
        extraBufferCapacity = 8 * 1024,
        onBufferOverflow = BufferOverflow.DROP_OLDEST
    )
    internal val sharedEventsLazy: Lazy<SharedFlow<PagerEntry>> =
        lazy { finishRequests.asSharedFlow() }
    private val pagerEvents = MutableSharedFlow<PageDragEvent>(
        replay = 0,
        extraBufferCapacity = 8 * 1024,
        onBufferOverflow = BufferOverflow.DROP_OLDEST
    )
    val pagerEventsFlow = pagerEvents.asSharedFlow()

    /** Passes a drag of the story page on to the pager (collected through pagerEventsFlow). */
    fun emitPagerEvent(event: PageDragEvent) {
        pagerEvents.tryEmit(event)
    }
    internal val pageState = MutableStateFlow<ConfigBase?>(null)
    /**
     * Replays up to 8192 past ids, so a collector that subscribes late still receives the earlier
     * ids in order.
     */
    private val pageIdRequests: MutableSharedFlow<String> = MutableSharedFlow(
        replay = 8 * 1024,
        extraBufferCapacity = 8 * 1024,
        onBufferOverflow = BufferOverflow.DROP_OLDEST
    )
    val pageIdFlow = pageIdRequests.asSharedFlow()

    /**
     * Collected eagerly from construction. Until the first list arrives the value is two spacers,
     * the same result an empty list gives. Example: [A, B] becomes [SPACER, A, B, SPACER].
     */
    val storiesWithSpacers: StateFlow<List<Story>> = SpacedStoriesFlow(pagerState.pagerStoriesFlow)
        .stateIn(
            viewModelScope,
            SharingStarted.Eagerly,
            initialValue = listOf(Story.SPACER, Story.SPACER)
        )

    /**
     * Must stay below storiesWithSpacers, because initializers run in declaration order and this
     * log reads it.
     */
    init {
        logger.info(
            javaClass.simpleName + ": dataLoaded, stories = $storiesWithSpacers, currentStory = ${getCurrentStory().id}"
        )
        observeScreenEvents()
    }

    /**
     * Locks pagerState only while reading storiesData, then finds the entry whose story id matches
     * the current story. Returns null when no entry matches or the entry has no active page.
     */
    fun getCurrentPage(): Page? {
        val storyData: StoryData? =
            synchronized(pagerState) { pagerState.storiesData }.values.find {
                it.story.id == getCurrentStory().id
            }
        return storyData?.activePage?.value
    }

    fun getCurrentStory(): Story {
        return pagerState.activeStory.value ?: Story.EMPTY
    }

    /**
     * Index in the list without spacers, matched by equality, and -1 when not found. The story's
     * position in storiesWithSpacers is one higher.
     */
    fun getCurrentStoryIndex(): Int {
        return pagerState.pagerStories.value.indexOfFirst { it == getCurrentStory() }
    }

    fun observeScreenEvents() {
        // Each call adds another collector for the lifetime of viewModelScope, and only
        // DismissScreen events act.
        screenEventsFlow.events
            .onEach { event ->
                if (event is ScreenEvent.DismissScreen) {
                    requestFinish(
                        fadeOut = event.animated,
                        reasonText = event.reason,
                        view = null,
                    )
                }
            }.launchIn(viewModelScope)
    }

    override fun onCleared() {
        super.onCleared()
        interactionService.stop()
        dismissEvents.dismiss()
    }

    private fun requestFinish(
        fadeOut: Boolean,
        reason: ClosedReason? = null,
        reasonText: String? = null,
        view: View?,
    ) {
        // An explicit reason wins; otherwise the text is looked up, with a null text looked up as
        // an empty string.
        val closedReason = reason ?: ClosedReason.findBySerializedValue(reasonText ?: "")
        logger.info(
            javaClass.simpleName + ": onRequestFinish, storyIndex = ${getCurrentStoryIndex()}, storyId = ${getCurrentStory().id}",
            "Storyteller"
        )
        // Index, id and page are read at this point, so they describe the story that is active
        // when the finish is requested.
        finishRequests.tryEmit(
            PagerEntry.OpenedStory(
                getCurrentStoryIndex(),
                getCurrentStory().id,
                getCurrentPage()?.playCardUri,
                fadeOut,
                closedReason,
            )
        )
    }

    /**
     * Always fades out; a null reason falls back to the empty-text lookup.
     */
    fun close(reason: ClosedReason?, view: View?) {
        requestFinish(
            fadeOut = true,
            reason = reason,
            view = view
        )
    }

    fun emitPageId(pageId: String) {
        // UNDISPATCHED starts the emit at once on the caller's thread. The DROP_OLDEST buffer
        // keeps it from suspending, so ids keep their call order.
        viewModelScope.launch(start = CoroutineStart.UNDISPATCHED) {
            pageIdRequests.emit(pageId)
        }
    }

    /**
     * Positions count the spacers: three stories give five entries, so only position 4, the
     * trailing spacer, is last.
     */
    fun isLastPosition(position: Int): Boolean {
        val stories = checkNotNull(storiesWithSpacers.value) { "storiesWithSpacers.value is null" }
        return position == stories.size - 1
    }

    @AssistedFactory
    interface PagerViewModelFactory {
        /**
         * Dagger supplies the tracker, event bus and app scope; callers pass only the data source
         * and scope.
         */
        fun create(
            dataSource: StorytellerDataSource,
            scope: ClipScope
        ): StoryPagerViewModel
    }

    companion object
}
