/*
 * Drives one video page of a story. It prepares the page's media and play-card bitmap, then keeps
 * the player in step with the page through flows collected in viewModelScope. Playback is started
 * or paused whenever visibility, story pause or share state changes, and progress polling runs
 * only while the page is visible. While the page is current, four keyed jobs collect player state
 * and events; leaving the page cancels and clears them. Buffering and error state are exposed as
 * state flows.
 */
package com.torsano.ui.pager.pages

import android.graphics.Bitmap
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.OnLifecycleEvent
import androidx.lifecycle.viewModelScope
import com.squareup.picasso.Picasso
import com.torsano.activity.PlaybackSession
import com.torsano.config.LoggingService
import com.torsano.factories.ClipScope
import com.torsano.launch.StorytellerDataSource
import com.torsano.picasso.BitmapLoader
import com.torsano.picasso.RequestCreatorIdentity
import com.torsano.player.BasePlayer
import com.torsano.player2.PlaybackController
import com.torsano.ui.pager.StoryPagerViewModel
import com.torsano.ui.pager.StoryViewModel
import com.torsano.videopage.AutoPlayStateLambda
import com.torsano.videopage.AutoPlaybackLambda
import com.torsano.videopage.BooleanFlow
import com.torsano.videopage.PlaybackStateLambda
import com.torsano.videopage.PositionUpdateLambda
import com.torsano.videopage.StoryViewEventLambda
import dagger.assisted.Assisted
import dagger.assisted.AssistedFactory
import dagger.assisted.AssistedInject
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.stateIn

class VideoViewModel @AssistedInject constructor(
    @Assisted dataSource: StorytellerDataSource,
    @Assisted storyViewModel: StoryViewModel,
    @Assisted storyPagerViewModel: StoryPagerViewModel,
    @Assisted("storyId") storyId: String,
    @Assisted("pageId") pageId: String,
    @Assisted clipScope: ClipScope,
    val picasso: Picasso,
    val videoPreloadService: PlaybackController,
    val storytellerPlayer: BasePlayer,
    val loggingService: LoggingService,
) : BasePageViewModel(dataSource, storyViewModel, storyId, pageId, clipScope) {
    /**
     * Holds the progress-polling coroutine. It is cancelled on every visibility change and
     * relaunched only when visible, so at most one poll runs.
     */
    var playerJob: Job? = null
    /**
     * Stays null until the play-card load in the second init block finishes.
     */
    val playCardBitmap = MutableStateFlow<Bitmap?>(null)

    init {
        // Runs during construction, before the properties declared below are initialised, and
        // calls reset on a session built from this page's story, index and page.
        PlaybackSession(analytics, storytellerPlayer, story, storyIndex, page, viewModelScope).reset()
    }

    val pageReadyFlow = MutableStateFlow(false)
    val isBufferingFlow = MutableStateFlow(false)
    /**
     * Set to true only by an error while visible; nothing in this class sets it back to false.
     */
    val hasErrorFlow = MutableStateFlow(false)

    // Playback runs only while the page is visible and the story is neither paused nor blocked
    val isPlaybackActive: StateFlow<Boolean> =
        combine(isVisible, storyViewModel.pausedState, storyViewModel.shareInProgress) { visible, paused, blocked ->
            visible && !paused && !blocked
        }.stateIn(viewModelScope, SharingStarted.Eagerly, false)

    /**
     * Backed by pageReadyFlow, which starts false.
     */
    override val pageReady: StateFlow<Boolean> = pageReadyFlow
    val currentUri: MutableStateFlow<String?> = MutableStateFlow(null)

    /**
     * Keyed jobs live only while the page is current: registerJob replaces a job by key, and the
     * not-current branch cancels them all.
     */
    val jobsByKey = mutableMapOf<String, Job>()

    init {
        // Both steps run in one coroutine, so the bitmap load starts only after preparePlayback
        // returns.
        viewModelScope.launch {
            videoPreloadService.preparePlayback(page.uri, page.isAd)

            playCardBitmap.value = BitmapLoader.loadBitmap(
                picasso,
                page.playCardUri,
                RequestCreatorIdentity
            )
        }

        // A StateFlow delivers its current value first, so updatePlayback also runs once at start,
        // seeing the initial false.
        isPlaybackActive
            .onEach {
                updatePlayback()
            }
            .launchIn(viewModelScope)


        isVisible
            .onEach { visible ->
                playerJob?.cancel()
                // The job was cancelled just above, so hiding the page simply stops polling.
                if (visible) {
                    playerJob = viewModelScope.launch {
                        storytellerPlayer.pollProgress(PositionUpdateLambda(this@VideoViewModel))
                    }
                }
            }
            .launchIn(viewModelScope)


        isCurrentPageFlow
            .onEach { isCurrent ->
                if (isCurrent) {
                    currentUri.value = page.uri.toString()
                    // Combines playing and muted state with a lambda that holds this view model.
                    registerJob(
                        JOB_LOADING_AND_SPINNER,
                        combine(
                            storytellerPlayer.isPlaying,
                            storytellerPlayer.isMuted,
                            AutoPlayStateLambda(this)
                        ).launchIn(viewModelScope)
                    )

                    // These two collections are registered, so leaving the current page cancels
                    // them and each return to this page starts them afresh.
                    registerJob(
                        JOB_PLAYBACK_EVENTS,
                        storytellerPlayer.playbackEvents
                            .onEach(AutoPlaybackLambda(this))
                            .launchIn(viewModelScope)
                    )

                    registerJob(
                        JOB_VIEW_EVENTS,
                        BooleanFlow(isVisible)
                            .onEach(StoryViewEventLambda(this))
                            .launchIn(viewModelScope)
                    )

                    registerJob(
                        JOB_PLAYER_STATE,
                        storytellerPlayer.playerState
                            .onEach(PlaybackStateLambda(this))
                            .launchIn(viewModelScope)
                    )
                } else {
                    currentUri.value = null
                    // Cancelling every keyed job ends all four collections. Clearing the map lets
                    // the next current state register fresh ones.
                    jobsByKey.values.forEach { it.cancel() }
                    jobsByKey.clear()
                }
            }
            .launchIn(viewModelScope)


        // combine keeps the latest error. An error that arrives while the page is hidden raises
        // hasErrorFlow once the page becomes visible, whereas buffering is cleared at once either
        // way.
        combine(isVisible, storytellerPlayer.playbackErrorFlow()) { visible, error ->
            if (error != null) {
                isBufferingFlow.value = false
                if (visible) {
                    hasErrorFlow.value = true
                }
            }
        }.launchIn(viewModelScope)


        // Any visibility change, in either direction, clears buffering.
        isVisible
            .onEach {
                isBufferingFlow.value = false
            }
            .launchIn(viewModelScope)
    }

    /**
     * Called for each value of isPlaybackActive.
     */
    fun updatePlayback() {
        if (isPlaybackActive.value) {
            // Active playback applies repeat mode 0 (Player.REPEAT_MODE_OFF) for this pageId, which
            // also sets the player to play when ready.
            storytellerPlayer.applyRepeatMode(videoId = pageId, repeatMode = 0)
        } else if (isCurrentPageFlow.value) {
            // Pauses only when this page is current, so an inactive page that is not current
            // leaves the player alone.
            storytellerPlayer.pause()
        }
    }

    /**
     * Marks this page read in the stories data model on each ON_RESUME delivered to this observer.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    fun onMarkPageAsRead() {
        dataSource.storiesDataModel.markPageAsRead(storyId, pageId)
    }

    /**
     * Cancels any job already stored under the key before storing the new one, so returning to the
     * page never leaves two collectors for a key.
     */
    fun registerJob(key: String, job: Job) {
        jobsByKey[key]?.cancel()
        jobsByKey[key] = job
    }

    /**
     * Dagger supplies picasso, the playback controller, player and logging service, and callers
     * pass the rest. The named qualifiers keep the two String parameters apart.
     */
    @AssistedFactory
    interface VideoViewModelFactory {
        fun create(
            dataSource: StorytellerDataSource,
            storyViewModel: StoryViewModel,
            storyPagerViewModel: StoryPagerViewModel,
            @Assisted("storyId") storyId: String,
            @Assisted("pageId") pageId: String,
            clipScope: ClipScope
        ): VideoViewModel
    }

    /**
     * Keys for jobsByKey, one for each collection started while the page is current.
     */
    companion object {
        private const val JOB_LOADING_AND_SPINNER = "JOB_LOADING_AND_SPINNER"
        private const val JOB_PLAYER_STATE = "JOB_PLAYER_STATE"
        private const val JOB_PLAYBACK_EVENTS = "JOB_PLAYBACK_EVENTS"
        private const val JOB_VIEW_EVENTS = "JOB_VIEW_EVENTS"
    }
}
