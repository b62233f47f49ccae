/*
 * Holds the state of one page in a clip pager and drives a player from it. The clip is read once
 * from the pager's clip map. Page selection (isActive), lifecycle visibility (isVisible) and the
 * pager's ready flag combine into isReady, and isReady with the mute flag feeds shouldPreload,
 * which calls play or pause. While the clip is active, a non-preview instance keeps
 * player-listening jobs in a keyed map, and cancels them all when the clip goes inactive. Link
 * taps and the playback toggle report analytics through the lazily resolved session tracker.
 */
package com.torsano.ui.pager

import android.graphics.Bitmap
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import androidx.lifecycle.viewModelScope
import com.squareup.picasso.Picasso
import com.torsano.callbacks.ImageLoader
import com.torsano.launch.ClipState
import com.torsano.callbacks.BaseViewModel
import com.torsano.clip2.Clip
import com.torsano.factories.ClipScope
import com.torsano.activity.ClipSessionTracker
import com.torsano.activity.PageEvents
import com.torsano.pager.PlayerStartHandler
import com.torsano.pager.ClipStateUpdater
import com.torsano.pager.ClipLoadingStateUpdater
import com.torsano.remote.dtos.ActionType
import com.torsano.picasso.BitmapLoader
import com.torsano.picasso.RequestCreatorIdentity
import com.torsano.player.BasePlayer
import com.torsano.player2.PlaybackController
import dagger.assisted.Assisted
import dagger.assisted.AssistedFactory
import dagger.assisted.AssistedInject
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

class ClipViewModel @AssistedInject constructor(
    @Assisted internal val clipId: String,
    @Assisted internal val isPreview: Boolean,
    @Assisted clipPagerViewModel: ClipPagerViewModel,
    @Assisted private val scope: ClipScope,
    private val picasso: Picasso,
    private val videoPreloadService: PlaybackController,
    private val webLinkManager: ImageLoader,
    private val storytellerPlayer: BasePlayer,
) : BaseViewModel(), LifecycleObserver {
    val pageEvents: PageEvents = scope.pageEvents()
    /**
     * Not resolved until an IN_APP link action needs it.
     */
    private val eventsLazy = lazy { scope.appEvents() }
    /**
     * Resolved on first use of clipSession, so building the model does not touch the session
     * tracker.
     */
    private val storeLazy: Lazy<ClipSessionTracker> = lazy {
        scope.sessionTracker()
    }

    /**
     * A snapshot taken once at construction; later changes to the clip map are not seen, and an
     * unknown id falls back to ClipState.EMPTY.
     */
    val clip = clipPagerViewModel.clipsDataModel.clipStates
        .value
        .getOrElse(clipId) { ClipState.EMPTY }

    val clipInfo: Clip = clip.clip

    val clipSession: ClipSessionTracker
        get() = storeLazy.value

    /**
     * Starts at -1 until the first emission arrives.
     */
    val currentPageIndex: StateFlow<Int> =
        IndexOfFlow(clipPagerViewModel.clipsDataModel.clips, this)
            .stateIn(viewModelScope, SharingStarted.Eagerly, -1)

    /**
     * Stays null until the init coroutine has loaded the playcard image.
     */
    val thumbnail: MutableStateFlow<Bitmap?> = MutableStateFlow(null)

    private val _isVisible: MutableStateFlow<Boolean> = MutableStateFlow(false)
    val isVisible: StateFlow<Boolean>
        get() = _isVisible
    private val _isMuted: MutableStateFlow<Boolean> = MutableStateFlow(false)
    val isMuted: StateFlow<Boolean>
        get() = _isMuted
    val isLoading: MutableStateFlow<Boolean> = MutableStateFlow(false)
    val isOverlayVisible: MutableStateFlow<Boolean> = MutableStateFlow(true)
    /**
     * Fixed at construction from the snapshot clip's title; it does not track later changes.
     */
    val hasSource: Boolean = clip.clip.title.isNotEmpty()
    val hasError: MutableStateFlow<Boolean> = MutableStateFlow(false)

    /**
     * Starts false and is shared eagerly, so isReady and storytellerPlayerFlow can read it at
     * once.
     */
    val isActive: StateFlow<Boolean> =
        SameIdFlow(clipPagerViewModel.clipsDataModel.selectedClip, this)
            .stateIn(viewModelScope, SharingStarted.Eagerly, false)

    // Active and visible, while the pager flag is off
    val isReady = isActive.combine(isVisible) { active, visible -> active && visible }
        .combine(clipPagerViewModel.ready) { visible, pageReady -> visible && !pageReady }
        .stateIn(viewModelScope, SharingStarted.Eagerly, false)

    // Drives play and pause of the player for this clip
    private val shouldPreload: StateFlow<Boolean> =
        AndNotBusyFlow(isReady, this).combine(isMuted) { ready, muted -> ready && !muted }
            .combine(storytellerPlayer.isMutedFlow(), EnabledAndNotLoading())
            .stateIn(viewModelScope, SharingStarted.Eagerly, false)

    /**
     * Holds the clip id while the clip is active and null otherwise.
     */
    val currentLoopId = MutableStateFlow<String?>(null)

    // The video url the shared player prepares on this clip's view, while the clip is active
    val storytellerPlayerFlow: StateFlow<String?> = isActive.map { if (it) clipInfo.uri.toString() else null }
        .stateIn(viewModelScope, SharingStarted.Eagerly, null)

    /**
     * Keyed by the JOB_ constants, so each listener exists at most once.
     */
    private val jobs = mutableMapOf<String, Job>()

    init {
        // Both steps share one coroutine, so the thumbnail is assigned only after preparePlayback
        // returns, and not at all if it throws.
        viewModelScope.launch {
            videoPreloadService.preparePlayback(clipInfo.uri, false)
            thumbnail.value =
                BitmapLoader.loadBitmap(picasso, clip.clip.playcardUri, RequestCreatorIdentity)
        }

        // Each emission resets the clip's view count and restarts its start time.
        TrueOnlyFlow(isReady).onEach {
            clipSession.getViewStats(clipId).let {
                it.viewCount = 0
                it.startTime = System.currentTimeMillis()
            }
        }.launchIn(viewModelScope)

        isReady
            .onEach {
                clipSession.getViewStats(clipId)
            }.launchIn(viewModelScope)

        // Handle playback errors
        isReady.combine(storytellerPlayer.playbackError) { ready, error ->
            if (error != null) {
                // Any non-null error ends loading, but hasError is raised only while ready; an
                // error on a hidden page leaves hasError false. A later null error does not clear
                // hasError; refresh does.
                isLoading.value = false
                if (ready) {
                    hasError.value = true
                }
            }
        }.launchIn(viewModelScope)

        // When the current clip becomes active or inactive
        isActive.onEach { active ->
            if (isPreview) {
                // Preview instances never register jobs and never run the clean-up below.
                return@onEach
            }

            if (active) {
                currentLoopId.value = clipInfo.id.toString()

                // Registering under a fixed key replaces any earlier job rather than adding a
                // second listener.
                registerJob(
                    JOB_ON_PLAYBACK_LOOPED,
                    storytellerPlayer.playbackEvents
                        .onEach { ClipStateUpdater(this@ClipViewModel).update() }
                        .launchIn(viewModelScope),
                )

                // PlayerStartHandler acts as the combine transform over ready and playing state.
                registerJob(
                    JOB_ON_VIDEO_PLAYER_CHANGED,
                    combine(
                        isReady,
                        storytellerPlayer.isPlaying,
                        PlayerStartHandler(storytellerPlayer, this),
                    ).launchIn(viewModelScope),
                )

                // ClipLoadingStateUpdater acts as the transform over the player's playing and
                // muted flows and this clip's own mute flag.
                registerJob(
                    JOB_ON_LOADING_AND_REFRESH,
                    combine(
                        storytellerPlayer.isPlaying,
                        storytellerPlayer.isMuted,
                        _isMuted,
                        ClipLoadingStateUpdater(this),
                    ).launchIn(viewModelScope),
                )
            } else {
                // Resets the mute flag so the next activation starts unmuted, then cancels every
                // registered job and empties the map so none survives into the next activation.
                fun clean() {
                    currentLoopId.value = null
                    _isMuted.value = false
                    jobs.values.forEach { it.cancel() }
                    jobs.clear()
                }

                clean()
            }
        }.launchIn(viewModelScope)

        shouldPreload.onEach { preload ->
            if (preload) {
                storytellerPlayer.play()
            } else {
                // Pausing is limited to the active clip, so an inactive page's false value leaves
                // the player alone.
                if (isActive.value) {
                    storytellerPlayer.pause()
                }
            }
        }.launchIn(viewModelScope)
    }

    /**
     * Does nothing without a primary action. Loading is raised here and lowered at the end of
     * handleLinkAction.
     */
    fun openClipSource(dataSourceId: String) {
        if (clip.clip.primaryAction == null) {
            return
        }
        isLoading.value = true

        val session = clipSession
        // Reports the toggle for the session's current clip, if any, at that clip's position.
        session.currentClip.value?.let {
            session.clipAnalyticsUsecase.onPageToggled(it, session.getClipPosition(it), true)
        }

        clip.clip.primaryAction?.let {
            handleLinkAction(it, dataSourceId)
        }
    }

    fun refresh() {
        // Clears the error first so the page leaves its error state before the player is rebuilt.
        hasError.value = false
        storytellerPlayer.recreatePlayer(true)
    }

    /**
     * The flag feeds shouldPreload. For example, false becomes true: onPageComplete is reported
     * and shouldPreload turns false, pausing an active clip. The reverse reports onPageSkip and
     * allows play again.
     */
    fun togglePlayback() {
        val muted = !_isMuted.value
        _isMuted.value = muted
        if (muted) {
            val session = clipSession
            session.currentClip.value?.let {
                session.clipAnalyticsUsecase.onPageComplete(it, session.getClipPosition(it))
            }
        } else {
            val session = clipSession
            session.currentClip.value?.let {
                session.clipAnalyticsUsecase.onPageSkip(it, session.getClipPosition(it))
            }
        }
    }

    /**
     * Routes the action by type; a null url makes any type a no-op.
     */
    fun handleLinkAction(action: Clip.ClipAction, dataSourceId: String) {
        logger.info("ClipViewModel: openLink, action = $action", "ClipKit")

        when (action.type) {
            ActionType.WEB -> {
                action.url?.let { webLinkManager.openLink(it, dataSourceId) }
            }

            ActionType.EXTERNAL_APP -> {
                action.url?.let { webLinkManager.openUrl(it) }
            }

            ActionType.IN_APP -> {
                action.url?.let {
                    eventsLazy.value.emitSwipeUpToApp(it)
                }
            }

            ActionType.STORE -> {
                // A store link opens only when both the bundle id and the url are present, with an
                // intent started from the loader's context.
                if (action.playStoreBundleId != null) {
                    action.url?.let { link ->
                        webLinkManager.context.startActivity(
                            ImageLoader.createStoreIntent(
                                webLinkManager.context,
                                link,
                            ),
                        )
                    }
                }
            }

            else -> Unit
        }
        // Runs after every branch, including unhandled types.
        isLoading.value = false
    }

    /**
     * Cancels any job already held under the key before storing the new one.
     */
    fun registerJob(key: String, job: Job) {
        jobs[key]?.cancel()
        jobs[key] = job
    }

    /**
     * Setting visibility false drops isReady, which turns shouldPreload off.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    fun onPause() {
        _isVisible.value = false
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    fun onResume() {
        _isVisible.value = true
    }

    @AssistedFactory
    interface ClipViewModelFactory {
        /**
         * The id is passed through as clipId.
         */
        fun create(
            id: String,
            isPreview: Boolean,
            clipPagerViewModel: ClipPagerViewModel,
            clipScope: ClipScope,
        ): ClipViewModel
    }

    /**
     * Keys for the jobs map; each registration under a key replaces the job before it.
     */
    companion object {
        private const val JOB_ON_PLAYBACK_LOOPED = "JOB_ON_PLAYBACK_LOOPED"
        private const val JOB_ON_VIDEO_PLAYER_CHANGED = "JOB_ON_VIDEO_PLAYER_CHANGED"
        private const val JOB_ON_LOADING_AND_REFRESH = "JOB_ON_LOADING_AND_REFRESH"
    }
}
