package com.torsano.launch

import android.app.Activity
import android.graphics.drawable.Drawable
import android.view.View
import com.torsano.callbacks.DismissEvents
import com.torsano.callbacks.StoryFeedEvents
import com.torsano.callbacks.ViewerEvents
import com.torsano.activity.ClipSessionTracker
import com.torsano.ads.AdsRepository
import com.torsano.ads.FetchStoriesBlock
import com.torsano.ads.StoryLoader
import com.torsano.ads.StoryStateStore
import com.torsano.clip.ClipFeedRepository
import com.torsano.clip.StoryClipLauncher
import com.torsano.clip.lifecycleScopeOf
import com.torsano.config.LoggingService
import com.torsano.core.Session
import com.torsano.domain.entities.Error
import com.torsano.domain.entities.OpenedReason
import com.torsano.domain.entities.StoryPlaybackMode
import com.torsano.domain.entities.StorytellerListViewStyle
import com.torsano.domain.entities.theme.builders.UiTheme
import com.torsano.player2.PlaybackController
import com.torsano.player2.StoryListener
import com.torsano.theme.ListViewThemeResolver
import com.torsano.transition.ViewState
import com.torsano.ui.list.StorytellerDelegatesCallbacks
import com.torsano.ui.pager.StoryPagerActivity
import javax.inject.Inject
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineName
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.MainCoroutineDispatcher
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.merge
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 *  Wraps all of the pieces we need to present stories for a given category or list of categories
 *  Glue to tie all of the necessary objects together that work together to provide Stories
 */
class StorytellerDataSource @Inject internal constructor(
    storyRepoDelegate: StoryFeedEvents,
    interactionRepoDelegate: ViewerEvents,
    storyPagerActivityDelegate: DismissEvents,
    val statusRepo: StoryStateStore,
    val loggingService: LoggingService,
    val storyService: StoryLoader,
    val adDtoRepo: AdsRepository,
    val settingsService: Session,
    val clipService: ClipFeedRepository,
    val imagePrefetchService: StoryListener,
    val videoPreloadService: PlaybackController,
    val themeHolder: ListViewThemeResolver,
    val storiesDataModel: StoriesDataModel,
    val clipsDataModel: ClipListViewModel,
    val clipPagerAnalyticsTracker: ClipSessionTracker,
    val storiesNavigator: StoryPagerController
) {
    val storyRepo = storyRepoDelegate
    val interactionRepo = interactionRepoDelegate
    val pagerActivityDelegate = storyPagerActivityDelegate
    val clipPlaybackController = ViewState()

    lateinit var dataSourceId: String

    var scrollX: Int = 0
    var currentIndex: Int = 0
    var selectedCategory: String? = null
    var categories: Set<String> = emptySet()
    // Scope for this dataSource, used to launch jobs to this data source
    val dataSourceScope: CoroutineScope by lazy {
        // Built lazily so dataSourceId, a lateinit, is set before it is read for the coroutine
        // name; touching the scope earlier throws.
        CoroutineScope(
            ioDispatcher + CoroutineName("StorytellerDatasource: dataSourceId: $dataSourceId")
        )
    }
    /**
     * Declared after dataSourceScope but read inside its lazy block, so this is initialised before
     * that block first runs.
     */
    private val ioDispatcher: CoroutineDispatcher = Dispatchers.IO
    internal val mainDispatcher: MainCoroutineDispatcher = Dispatchers.Main
    internal var started: Boolean = false

    /**
     * While true, a finished story does not load the next one (pager/NavEventObserver).
     */
    internal var isClosing: Boolean = false

    internal val refreshEvents: MutableSharedFlow<Unit> = MutableSharedFlow<Unit>();

    /**
     * Lazy because it needs dataSourceScope, and through it dataSourceId, which is only set after
     * construction.
     */
    internal val delegate: StoryListManager by lazy {
        StoryListManager(
            adDtoRepo,
            storiesDataModel,
            settingsService,
            storyRepo,
            dataSourceScope.coroutineContext,
            mainDispatcher
        )
    }

    val clipLauncher: StoryClipLauncher by lazy {
        StoryClipLauncher(
            dataSourceId,
            clipService,
            {
                // Collect the pager, story and interaction events in the activity's scope
                val scope = it.lifecycleScopeOf()
                // Replaces any earlier collection, since collectEvents cancels the previous
                // flowJob before starting this one.
                collectEvents(
                    scope,
                    StorytellerDelegatesCallbacks.onPagerActivityEventCallback(),
                    StorytellerDelegatesCallbacks.onStoryEventCallback(null, scope),
                    StorytellerDelegatesCallbacks.onInteractionEventCallback(scope)
                )
            },
            clipPlaybackController
        )
    }

    /**
     * Handle the logic to determine which story and page should be entered, and then
     * if a result has been found, changes the state of data model to ready for the story pager
     * to then know to enter that story.
     *
     * You can use either the storyId or pageId, but only one is required; pageId is checked first.
     * storyId and pageId are IDs to the local StoryModels
     *
     * Returns true if the pager was opened, otherwise calls [onError] and returns false.
     */
    internal fun enterStory(
        activity: Activity,
        storyId: String? = null,
        pageId: String? = null,
        playbackMode: StoryPlaybackMode,
        view: View? = null,
        animate: Boolean = true,
        onError: (Error) -> Unit = {}
    ): Boolean {
        // pageId wins over storyId; the pair holds the owning story's id and the page id, or null
        // when neither resolves.
        val storyAndMaybePageId: Pair<String, String?>? = when {
            pageId != null -> {
                storiesDataModel.getPageById(pageId)?.let { Pair(it.storyId, it.id) }
            }

            storyId != null -> {
                storiesDataModel.getStoryById(storyId)?.let { Pair(it.id, null) }
            }

            else -> null
        }

        when (storyAndMaybePageId) {
            null -> onError(Error.ContentNotFoundError)
            else -> {
                // Reached only when a story was found; newPageId is null when entry was by
                // storyId.
                val (newStoryId, newPageId) = storyAndMaybePageId

                // Cancel existing jobs and kick off a new blank, clean job to start updating things

                delegate.job.cancelChildren()
                // Order matters: children are cancelled, ads and stories emptied, then start runs,
                // so no earlier job writes into the fresh list.
                delegate.adDtoRepo.clear()
                delegate.updateStories(emptyList())
                delegate.start()

                // Must run before the active page check below, which expects activeStory to be set
                // by this call.
                storiesDataModel.prepareToEnterStory(newStoryId)

                if (newPageId != null) {
                    // Throws rather than returning false if prepareToEnterStory left no active
                    // story.
                    val currentStory = storiesDataModel.activeStory.value ?: error(
                        "enterStory currentStory is null"
                    )
                    currentStory.getPage(newPageId)
                        ?.let { page ->
                            storiesDataModel.changeActivePage(page)
                        }
                }

                // Start listening to all of the storytellers pager, story, and other events
                // if this source has been started before
                if (started) {
                    // Collected in the activity's lifecycle scope so the collection ends with that
                    // activity.
                    val scope = activity.lifecycleScopeOf()
                    collectEvents(
                        scope,
                        StorytellerDelegatesCallbacks.onPagerActivityEventCallback(),
                        StorytellerDelegatesCallbacks.onStoryEventCallback(null, scope),
                        StorytellerDelegatesCallbacks.onInteractionEventCallback(scope)
                    )
                }

                StoryPagerActivity.launch(
                    activity,
                    dataSourceId,
                    animate = animate,
                    view,
                    playbackMode,
                    clipPlaybackController,
                )
                // Returns as soon as the pager opens; the not-found path falls through to return
                // false after calling onError.
                return true
            }
        }
        return false
    }

    /**
     * The running load; assigning a new job cancels the previous one.
     */
    internal var loadJob: Job = Job()
        set(value) {
            // Cancels the replaced job on every assignment, so only the newest load keeps running.
            field.cancel()
            field = value
        }

    /**
     * Launches a new load on the data source scope, cancelling any load still running.
     */
    internal fun loadAll(
        storyId: String? = null,
        pageId: String? = null,
        afterLoadDone: (Any?) -> Unit
    ) = synchronized(this) {
        // If we haven't finished loading the previous load we cancel it.
        loadJob.cancel()

        // Runs under the lock on this, so two concurrent calls cannot both keep a running load.
        loadJob = dataSourceScope.launch {
            // Emitted before start so refresh listeners see each load begin; the flow has no
            // replay, so it waits until collectors take it.
            refreshEvents.emit(Unit)
            // The story (or the story holding the page) is fetched, so one no list has loaded can be entered;
            // a failed fetch leaves enterStory to report it.
            try {
                FetchStoriesBlock(storyService, selectedCategory, categories, storyId, pageId)()
                storyService.fetchStories()
                storiesDataModel.updateStories(storyService.stories, statusRepo.storyIds, statusRepo.clipIds, statusRepo.storyValues)
            } catch (e: Error) {
            }
            this@StorytellerDataSource.delegate.start()
            // Start listening to all of the storytellers pager, story, and other events 
            collectEvents(
                this,
                StorytellerDelegatesCallbacks.onPagerActivityEventCallback(),
                StorytellerDelegatesCallbacks.onStoryEventCallback(null, this),
                StorytellerDelegatesCallbacks.onInteractionEventCallback(this)
            )

            // Called with Unit once collection is launched, on the main thread that starts the player; the
            // collection itself keeps running in this job.
            withContext(mainDispatcher) { afterLoadDone(Unit) }
        }
    }

    internal fun openClip(
        clipId: String,
        theme: UiTheme,
        listViewStyle: StorytellerListViewStyle,
        openedReason: OpenedReason,
        title: String?,
        thumbnail: Drawable?,
        errorCallback: (Error) -> Unit
    ) {

        // Theme and style are set before clips load so the clip views read the requested look.
        themeHolder.theme = theme
        themeHolder.listViewStyle = listViewStyle

        clipsDataModel.thumbnail = thumbnail

        // A null title falls back to the feed id.
        clipsDataModel.loadClips(
            clips = clipService.clipItems,
            sourceId = selectedCategory ?: categories.firstOrNull(),
            sourceName = title ?: clipService.feedId,
            shareCountMap = statusRepo.pageCounts,
            likeCountMap = statusRepo.intCounts,
            isLikedMap = statusRepo.booleanFlags
        )

        // Started even when the clip is not found, before the lookup below.
        delegate.start()

        when {
            // Selection and the opened reason are set only when the clip exists; otherwise the
            // callback gets ContentNotFoundError.
            clipsDataModel.findClip(clipId) != null -> {
                clipsDataModel.selectClip(clipId, autoPlay = true)
                clipPagerAnalyticsTracker.openedReason = openedReason
            }

            else -> errorCallback(Error.ContentNotFoundError)
        }
    }

    // Assigning a new job cancels the previous collection
    internal var flowJob: Job = Job()
        set(value) {
            field.cancel()
            field = value
        }

    internal fun collectEvents(scope: CoroutineScope,
                               onPagerActivityEvent: (DismissEvents.DismissEvent) -> Unit,
                               onStoryEvent: (StoryFeedEvents.StoryFeedEvent) -> Unit,
                               onInteractionEvent: (ViewerEvents.ViewerEvent) -> Unit) {
        val pagerActivityFlow = pagerActivityDelegate
            .events
            .onEach {
                onPagerActivityEvent(it)
            }
        val storiesFlow = storyRepo
            .events
            .onEach { event ->
                onStoryEvent(event)
            }
        val interactionFlow = interactionRepo
            .events
            .onEach { event ->
                onInteractionEvent(event)
            }

        // Cancelled again by the setter below, so the old merged collection stops before the new
        // one starts.
        flowJob.cancel()
        // One job collects all three event streams, so cancelling it stops them together.
        flowJob = merge(
            storiesFlow,
            interactionFlow,
            pagerActivityFlow
        ).launchIn(scope)
    }

    /**
     * After this, enterStory also collects events in the activity's scope.
     */
    internal fun markStarted() {
        started = true
    }

    override fun toString(): String {
        return "StorytellerDataSource(dataSourceId='$dataSourceId', categories=$categories, scrollX=$scrollX, dataSourceScope=$dataSourceScope)"
    }

    companion object
}
