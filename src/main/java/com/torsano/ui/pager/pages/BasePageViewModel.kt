/*
 * Base view model for one page of a story. It looks up the page's story and page data, then
 * combines story-level and page-level state flows into visibility, idle and progress signals.
 * Lifecycle resume and pause callbacks drive the active flag that those flows depend on.
 * Properties and init blocks run in the order written, so flows declared later can read values
 * assigned earlier. For ad stories, progress updates fire one tracker call per quartile crossed.
 */
package com.torsano.ui.pager.pages

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.torsano.activity.PageEvents
import com.torsano.activity.StoryAnalytics
import com.torsano.domain.entities.pages.Page
import com.torsano.domain.entities.stories.Story
import com.torsano.factories.ClipScope
import com.torsano.launch.StoryData
import com.torsano.launch.StorytellerDataSource
import com.torsano.ui.pager.StoryViewModel
import com.torsano.videopage.setPausedAfterDelay
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

abstract class BasePageViewModel(
    internal val dataSource: StorytellerDataSource,
    val storyViewModel: StoryViewModel,
    val storyId: String,
    val pageId: String,
    private val scope: ClipScope,
) : ViewModel(), LifecycleObserver {

    /**
     * Resolved from the scope only on first access through analytics; tracker works the same way.
     */
    private val analyticsLazy = lazy { scope.providePageEvents() }

    private val trackerLazy = lazy { scope.provideStoryAnalytics() }

    val tracker: StoryAnalytics
        get() = trackerLazy.value

    val analytics: PageEvents
        get() = analyticsLazy.value

    private val _pausedMediaState = MutableStateFlow(false)

    /**
     * Returns the same mutable flow, not a read-only view, so holders of this property can write
     * the paused flag.
     */
    internal val pausedState: MutableStateFlow<Boolean> get() = _pausedMediaState

    /**
     * Last ad progress fraction seen by updateProgress; the quartile checks compare against it.
     */
    private var progress = 0f

    val repository = dataSource.storiesDataModel
    internal val pageRepository = dataSource.storiesNavigator

    /**
     * Lazy, so the abstract pageReady is not read while this base constructor runs, before the
     * subclass has initialised it.
     */
    private val resumedFlow by lazy {
        combine(
            _pausedMediaState,
            pageReady
        ) { active, pageReady ->
            active && pageReady
        }
    }

    /**
     * An unknown storyId falls back to the story in StoryData.EMPTY.
     */
    val story: Story = (repository.storiesData[storyId] ?: StoryData.EMPTY).story

    /**
     * Snapshot taken at construction; -1 when the story is not in the pager list.
     */
    val storyIndex: Int = repository.pagerStoriesFlow.value.indexOfFirst { it.id == storyId }

    val page: Page

    private val quizPages: MutableStateFlow<Boolean>

    /**
     * quizPages must be assigned here before the active flow below reads it, because initialisers
     * run top to bottom.
     */
    init {

        val pages = story.pages
        val hasPage = pages.any { it.id == pageId }

        quizPages = storyViewModel.interactionState.quizPages
        page = story.getPage(pageId) ?: Page.EMPTY
    }

    private val _active = MutableStateFlow(false)
    /**
     * True only while resumed and no quiz page is showing.
     */
    private val active = _active.combine(quizPages) { a, b -> a && !b }
        .stateIn(
            viewModelScope,
            SharingStarted.Eagerly,
            false
        )

    /**
     * A null active page counts as not current.
     */
    internal val isCurrentPageFlow = repository.activePageFlow
        .map { it?.id == pageId }
        .stateIn(
            viewModelScope,
            SharingStarted.Eagerly,
            false
        )

    val isVisible: StateFlow<Boolean>
        get() = visible

    val visible = combine(
        active,
        isCurrentPageFlow,
        storyViewModel.interactionState.answeredQuestionIds
    ) { active, currentPage, questionAnswered ->
        active && currentPage && !questionAnswered
    }.stateIn(
        viewModelScope,
        SharingStarted.Eagerly,
        false
    )

    /**
     * Pairs the scaled progress with a combined paused flag. For example, an event of 0.5 with
     * page.duration 10 gives 5000. Because this flow is not shared, each collector runs its own
     * combine.
     */
    internal val progressFlow = combine(
        storyViewModel.progressEvents.map { it * page.duration * 1000L },
        storyViewModel.pausedState,
        storyViewModel.shareInProgress,
        storyViewModel.interactionState.answeredQuestionIds,
        visible
    ) { progress, paused, shareInProgress, answeredQuestion, visible ->
        progress to (paused || shareInProgress || !visible || answeredQuestion)
    }

    /**
     * Starts true, so a new page counts as idle until it becomes current.
     */
    private val _idle = combine(
        isCurrentPageFlow,
        quizPages
    ) { current, quiz -> !current && !quiz }.stateIn(
        viewModelScope,
        SharingStarted.Eagerly,
        true
    )

    val isCurrentPage: StateFlow<Boolean>
        get() = isCurrentPageFlow

    val isIdle: StateFlow<Boolean>
        get() = _idle

    /**
     * Placeholder job, so the first onResume has something to cancel.
     */
    private var resumeJob: Job = Job()

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    fun onResume() {
        _active.value = true

        resumeJob.cancel()

        // Clears the paused flag before the delayed pause is scheduled.
        _pausedMediaState.value = false

        // The previous job is cancelled above, so only one delayed pause runs at a time.
        resumeJob = viewModelScope.launch { setPausedAfterDelay(this@BasePageViewModel) }

    }

    abstract val pageReady: StateFlow<Boolean>

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    fun onPaused() {
        // Cancelling stops a pending delayed pause. The paused flag itself is left as it was.
        resumeJob.cancel()
        _active.value = false
    }

    init {
        // The state flow emits its current value and then every change in either direction, so
        // progress is reset on each of these.
        _idle.onEach {
            progress = 0f
        }.launchIn(viewModelScope)


    }

    // Ad stories report each playback quartile once as progress crosses it
    fun updateProgress(newProgress: Float) {


        // Non-ad stories are ignored, and progress is never stored for them.
        if (story.isAd) {
            // A jump from 0.2 to 0.8 fires the first three calls in a single update.
            if (progress < .25f && newProgress >= .25f) {
                tracker.trackStoryShare(
                    story, story.title, story.adId, page.type, page.duration, page.hasAction, page.swipeUpText, page.swipeUpUrl, dataSource.categories.toList(), page.trackingPixels
                )
            }
            if (progress < .5f && newProgress >= .5f) {
                tracker.trackStoryLike(
                    story, story.title, story.adId, page.type, page.duration, page.hasAction, page.swipeUpText, page.swipeUpUrl, dataSource.categories.toList(), page.trackingPixels
                )
            }
            if (progress < .75f && newProgress >= .75f) {
                tracker.trackStoryPageChange(
                    story, story.title, story.adId, page.type, page.duration, page.hasAction, page.swipeUpText, page.swipeUpUrl, dataSource.categories.toList(), page.trackingPixels
                )
            }
            if (progress < 1f && newProgress >= 1f) {

                tracker.trackStoryReport(
                    story, story.title, story.adId, page.type, page.duration, page.hasAction, page.swipeUpText, page.swipeUpUrl, dataSource.categories.toList(), page.trackingPixels
                )
            }
            // Lowering progress, for example through the idle reset, lets quartiles fire again on
            // the next pass.
            progress = newProgress
        }
    }

}
