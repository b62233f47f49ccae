/*
 * Holds the state and actions of one story inside the story pager. At construction it looks up its
 * StoryData in the pager's data model, and it derives playing, visibility and swipe-up text flows
 * from the active page and the paused flag. Share and swipe-up taps first report analytics and
 * then dispatch on the page's share method or action type. For ad stories, a flow tracks start and
 * end events whenever the paused-or-sharing state changes. The controller, share manager and
 * viewer events are created lazily, on first use.
 */
package com.torsano.ui.pager

import android.graphics.Bitmap
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.squareup.picasso.Picasso
import com.torsano.activity.StoriesPresenter
import com.torsano.callbacks.ImageLoader
import com.torsano.callbacks.ViewerEvents
import com.torsano.config.LoggingService
import com.torsano.domain.entities.StoryPlaybackMode
import com.torsano.domain.entities.pages.Page
import com.torsano.domain.entities.stories.Story
import com.torsano.factories.ClipScope
import com.torsano.injection.MediaLoader
import com.torsano.launch.StoryData
import com.torsano.launch.StoryPagerController
import com.torsano.launch.StoriesDataModel
import com.torsano.pager.MappedBooleanFlow
import com.torsano.pager.PageFilterCombiner
import com.torsano.pager.PageTimestampFlow
import com.torsano.pager.PlayingAndNotPausedCombiner
import com.torsano.pager.ProfilePictureLoader
import com.torsano.pager.StoryDataProducer
import com.torsano.pager.StoryViewModelLambda
import com.torsano.pager.SwipeUpTextMapper
import com.torsano.pager.ViewModelSupplier
import com.torsano.player2.StoryListener
import com.torsano.utils.DownloadService
import dagger.assisted.Assisted
import dagger.assisted.AssistedFactory
import dagger.assisted.AssistedInject
import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.drop
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

class StoryViewModel @AssistedInject internal constructor(
    @Assisted("datasource") private val dataSourceId: String,
    @Assisted("story") storyId: String,
    @Assisted val pagerViewModel: StoryPagerViewModel,
    @Assisted private val playbackMode: StoryPlaybackMode,
    @Assisted internal val scope: ClipScope,
    internal val picasso: Picasso,
    private val webLinkManager: ImageLoader,
    private val downloadService: DownloadService,
    private val loggingService: LoggingService,
    imagePrefetchService: StoryListener
) : ViewModel(), LifecycleObserver {

    /**
     * Holds the download-and-share coroutine, so a repeated share tap cancels the previous
     * download before starting a new one.
     */
    var shareJob: Job? = null

    /**
     * Assigned at the end of init from the story looked up in storyState, so it is false for an
     * unknown story id.
     */
    internal var isAd: Boolean

    /**
     * The lazy delegate defers StoryDataProducer until controller is first read, so it receives
     * this view model without running during construction.
     */
    private val lazyController = lazy(StoryDataProducer(this))
    val controller: StoriesPresenter by lazyController

    private val lazyShareManager = lazy(ViewModelSupplier(this))
    private val shareManager: MediaLoader by lazyShareManager

    private val lazyNavigator = lazy(StoryViewModelLambda(this))
    private val viewerEvents: ViewerEvents by lazyNavigator

    /**
     * Both sources are read once from pagerViewModel at construction and are not refreshed
     * afterwards.
     */
    internal val pagerDataSource: StoriesDataModel = pagerViewModel.pagerState
    internal val progressSource: StoryPagerController = pagerViewModel.dataSource.storiesNavigator
    val pausedState = MutableStateFlow(false)

    /**
     * The emitter never suspends. A slow collector sees only the newest progress value, and older
     * values are discarded.
     */
    val progressEvents = MutableSharedFlow<Float>(
        replay = 0,
        extraBufferCapacity = 1,
        onBufferOverflow = BufferOverflow.DROP_OLDEST
    )

    /**
     * Signalled by the video page on its first rendered frame, when the playcard is hidden; the
     * one-slot buffer makes tryEmit succeed without a collector.
     */
    val onPlaycardHiddenFlow = MutableSharedFlow<Unit>(
        replay = 0,
        extraBufferCapacity = 1,
        onBufferOverflow = BufferOverflow.DROP_OLDEST
    )

    /**
     * An unknown storyId falls back to StoryData.EMPTY, so the analytics and share paths below
     * must tolerate Story.EMPTY and Page.EMPTY.
     */
    internal val storyState: StoryData = pagerDataSource.storiesData[storyId] ?: StoryData.EMPTY
    /**
     * storyState is fixed at construction, so every read returns the same active-page flow.
     */
    val pageStateFlow
        get() = storyState.activePage

    val pages: List<Page>
        get() = storyState.story.pages

    /**
     * SharingStarted.Eagerly starts collecting in viewModelScope at once, and the value reads
     * false until both sources have produced a value. Collection stops only when the view model is
     * cleared.
     */
    val combinedState: StateFlow<Boolean> = MappedBooleanFlow(pageStateFlow)
        .combine(pausedState, PlayingAndNotPausedCombiner()::combine)
        .stateIn(viewModelScope, SharingStarted.Eagerly, false)

    /**
     * Recomputed whenever the playing state or the active page changes.
     */
    val pageSummaryFlow: Flow<String?> = combinedState.combine(pageStateFlow, SwipeUpTextMapper()::invoke)

    val pageSelection = PageTimestampFlow(pageStateFlow)

    val shareInProgress = MutableStateFlow(false)

    val visibleFlow: Flow<Boolean> = pageStateFlow
        .combine(pausedState, PageFilterCombiner(this)::combine)

    val shareBitmap = MutableStateFlow<Bitmap?>(null)

    /** What the story's pages hold back on: quiz pages showing, the question answered. */
    val interactionState = InteractionState()

    class InteractionState {
        val quizPages = MutableStateFlow(false)
        val answeredQuestionIds = MutableStateFlow(false)
    }

    /**
     * Runs after all property initializers above, so storyState and the flows it reads are already
     * set.
     */
    init {
        viewModelScope.launch(block = ProfilePictureLoader(imagePrefetchService, this)::load)
        observeAdTracking()

        isAd = storyState.story.isAd
    }

    @AssistedFactory
    internal interface StoryViewModelFactory {
        /**
         * Dagger needs the "datasource" and "story" qualifiers to tell apart the two assisted
         * String parameters.
         */
        fun create(
            @Assisted("datasource") dataSourceId: String,
            @Assisted("story") storyId: String,
            storyPagerViewModel: StoryPagerViewModel,
            playbackMode: StoryPlaybackMode,
            index: Int,
            scope: ClipScope
        ): StoryViewModel
    }

    /**
     * Collection runs in viewModelScope for the view model's lifetime. The first sharing-or-paused
     * value, built from the two initial false states, is dropped. As a result, no ad event fires
     * until sharing or pausing changes at least once. After that, every later page change also
     * re-fires with the current paused value.
     */
    private fun observeAdTracking() {
        shareInProgress
            .combine(pausedState) { sharing, paused -> sharing || paused }
            .drop(1)
            .combine(storyState.activePage) { isPaused, page ->
                val story = storyState.story
                // Story.EMPTY and Page.EMPTY are excluded here, which covers the fallback for an
                // unknown story id.
                if (story != Story.EMPTY && page != Page.EMPTY && story.isAd) {
                    controller.adAnalytics.run {
                        // For example, shareStory sets shareInProgress to true, so isPaused
                        // becomes true and the else branch calls trackStoryStart. onResume then
                        // sets it to false, and this branch calls trackStoryEnd.
                        if (!isPaused) {
                            trackStoryEnd(
                                story,
                                story.title,
                                story.adId.orEmpty(),
                                page.type,
                                page.duration,
                                page.hasAction,
                                page.swipeUpText,
                                page.swipeUpUrl,
                                controller.dataSource.categories.toList(),
                                page.trackingPixels
                            )
                        } else {
                            trackStoryStart(
                                story,
                                story.title,
                                story.adId.orEmpty(),
                                page.type,
                                page.duration,
                                page.hasAction,
                                page.swipeUpText,
                                page.swipeUpUrl,
                                controller.dataSource.categories.toList(),
                                page.trackingPixels
                            )
                        }
                    }
                }
            }.launchIn(viewModelScope)
    }

    /**
     * Reports analytics only for a real story and page, but marks sharing in progress in every
     * case. That flag feeds visibility and ad tracking through the paused-or-sharing combination.
     */
    fun shareStory() {
        val page = pageStateFlow.value
        val story = storyState.story
        if (story != Story.EMPTY && page != Page.EMPTY) {
            // PageAnalytics.trackPagePrevious is the 7-argument entry that the reporter sends as
            // SHARE_BUTTON_TAPPED.
            controller.analytics.trackPagePrevious(
                story, controller.storyStore.getStoryIndex(story), page,
                controller.storyStore.findPageIndex(page), controller.dataSource.categories.toList(),
                controller.dataSource.selectedCategory, controller.playbackMode
            )
        }
        // Set before the share begins. Only onResume or a failed download clears it, so after a
        // successful share it stays true until the observed lifecycle resumes.
        shareInProgress.value = true
        // Branches follow the declaration order of ShareMethod
        when (page.shareMethod?.ordinal) {
            // Builds a share intent from the story title and a link for the page's deep link, then
            // logs the link and hands the intent to the share manager.
            0 -> {
                shareManager.apply {
                    logger.info(
                        "a: shareLink, contentUrl = ${page.swipeUpUrl}, storyId = ${page.storyId}, playbackMode = $playbackMode",
                        "Storyteller"
                    )
                    shareLink(
                        MediaLoader.createShareIntent(
                            story.title,
                            linkBuilder.build(story.title, page.deepLink, page, false)
                        ),
                        story, page, playbackMode
                    )
                }
            }
            // Downloads the page content first and then shares the local content URI with its
            // type. The download is done inside viewModelScope, so clearing the view model cancels
            // it.
            1 -> {
                shareJob?.cancel()
                shareJob = viewModelScope.launch {
                    try {
                        val (contentUri, storyType) = downloadService.downloadFile(page.id, page.uri)
                        shareManager.shareContent(
                            storyState.story,
                            page,
                            contentUri,
                            storyType,
                            playbackMode
                        )
                    } catch (e: RuntimeException) {
                        // Logging the error and clearing the flag restores the non-sharing state,
                        // so ad tracking sees the pause end.
                        loggingService.error("Failed to download content to share", e)
                        shareInProgress.value = false
                    }
                }
            }
            else -> {
                // NO-OP
            }
        }
    }

    /**
     * Called when the lifecycle this observer is registered with resumes, and it ends the sharing
     * state that shareStory set.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    fun onResume() {
        shareInProgress.value = false
    }

    /**
     * Analytics go to the ad tracker for ad stories and to page analytics otherwise, and only for
     * a real story and page. The link action below runs even for empty stories and pages.
     */
    fun onSwipeUpClick() {
        val page = pageStateFlow.value
        val story = storyState.story
        if (story != Story.EMPTY && page != Page.EMPTY) {
            if (story.isAd) {
                controller.adAnalytics.run {
                    this.trackStoryAction(
                        story,
                        story.title,
                        story.adId.orEmpty(),
                        page.type,
                        page.hasAction,
                        page.swipeUpText,
                        page.swipeUpUrl,
                        controller.dataSource.categories.toList()
                    )
                }
            } else {
                // PageAnalytics.trackPageMute is the 7-argument entry that the reporter sends as
                // ACTION_BUTTON_TAPPED.
                controller.analytics.trackPageMute(
                    story, controller.storyStore.getStoryIndex(story), page,
                    controller.storyStore.findPageIndex(page), controller.dataSource.categories.toList(),
                    controller.dataSource.selectedCategory, controller.playbackMode
                )
            }
        }
        // Ordinals outside 0 to 3 match no branch, so the tap then has no effect beyond the
        // analytics above.
        val url = page.swipeUpUrl
        // Branches follow the declaration order of ActionType
        when (page.actionType.ordinal) {
            // Passes dataSourceId, so the link is opened in the context of this pager's data
            // source.
            0 -> webLinkManager.openLink(url, dataSourceId)
            1 -> webLinkManager.openUrl(url)
            // Hands the URL to viewer events, which are created lazily on this first use.
            2 -> viewerEvents.emitSwipeUpToApp(url)
            3 -> {
                val playStoreId = page.playStoreId
                // Builds a store intent for the page's playStoreId and starts it from the image
                // loader's context.
                val intent = ImageLoader.createStoreIntent(
                    webLinkManager.context,
                    playStoreId
                )
                webLinkManager.context.startActivity(intent)
            }
        }
    }

    companion object
}
