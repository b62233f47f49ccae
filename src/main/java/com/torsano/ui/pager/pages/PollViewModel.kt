/*
 * Drives one poll page in a story pager. It reads the poll and any stored answer, and derives the
 * selected index, vote percentages and answered flag as StateFlows. It decides when the page is
 * ready from either the video player or the loaded card and option bitmaps. Readiness, visibility,
 * the story's pause state and its share state together start and stop a ProgressTicker and pause
 * or repeat the player. Property initializers and init blocks run in declaration order, so each
 * flow must be declared before the init block that collects it.
 */
package com.torsano.ui.pager.pages

import android.graphics.Bitmap
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.OnLifecycleEvent
import androidx.lifecycle.viewModelScope
import com.squareup.picasso.Picasso
import com.torsano.activity.PlaybackSession
import com.torsano.factories.ClipScope
import com.torsano.home2.EmptyMarker
import com.torsano.launch.PollData
import com.torsano.launch.StorytellerDataSource
import com.torsano.picasso.RequestCreatorIdentity
import com.torsano.picasso.loadBitmap
import com.torsano.player.BasePlayer
import com.torsano.player2.PlaybackController
import com.torsano.progress.ProgressTicker
import com.torsano.ui.pager.StoryViewModel
import com.torsano.videopage.LoadPollImages
import dagger.assisted.Assisted
import dagger.assisted.AssistedFactory
import dagger.assisted.AssistedInject
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

open class PollViewModel @AssistedInject constructor(
    @Assisted dataSource: StorytellerDataSource,
    @Assisted storyViewModel: StoryViewModel,
    @Assisted("storyId") storyId: String,
    @Assisted("pageId") pageId: String,
    @Assisted scope: ClipScope,
    internal val picasso: Picasso,
    private val storytellerPlayer: BasePlayer,
    private val videoPreloadService: PlaybackController,
) : BasePageViewModel(
    dataSource,
    storyViewModel,
    storyId,
    pageId,
    scope
) {

    /**
     * Marks this page as read through the stories data model each time an ON_RESUME event reaches
     * this observer.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    private fun onMarkPageAsRead() = dataSource.storiesDataModel.markPageAsRead(storyId, pageId)

    internal val sessionTimer = EmptyMarker()

    internal val poll = page.engagementData.poll
    val pollOptions = poll.answers
    /**
     * Pages with no stored answer fall back to the empty PollData, so the value here comes
     * from that empty answer rather than a lookup failure.
     */
    val selectedAnswer = (repository.pollsData[pageId] ?: PollData.empty).answerId
    /**
     * Eager sharing starts collecting at once in viewModelScope, so the index (null when nothing
     * is chosen) is in place before any UI subscribes.
     */
    val selectedIndex = NullableIndexFlow(OptionIndexFlow(selectedAnswer, this))
        .stateIn(viewModelScope, SharingStarted.Eagerly, null)
    /**
     * Both stages start as empty lists until VoteIncrementFlow first emits. PercentagesFlow then
     * turns those counts into the displayed values.
     */
    val voteCounts = PercentagesFlow(
        VoteIncrementFlow(selectedIndex, this)
            .stateIn(viewModelScope, SharingStarted.Eagerly, listOf()),
        this
    ).stateIn(viewModelScope, SharingStarted.Eagerly, listOf())
    /**
     * Starts false and stays false until NonNullFlagFlow reports an answer.
     */
    val hasAnswer = NonNullFlagFlow(selectedAnswer)
        .stateIn(viewModelScope, SharingStarted.Eagerly, false)

    val shareUrl = MutableStateFlow<String?>(null)

    /**
     * Video polls reset a PlaybackSession and start preparing the background video in a coroutine,
     * so init does not wait for the preparation to finish.
     */
    init {
        if (poll.hasBackgroundVideo) {
            PlaybackSession(
                analytics,
                storytellerPlayer,
                story,
                storyIndex,
                page,
                viewModelScope
            ).reset()
            viewModelScope.launch {
                videoPreloadService.preparePlayback(poll.backgroundVideoUri, page.isAd)
            }
        }

        // A page view is tracked on every visible emission, not only the first. The duration is
        // page.duration times 1000, so 15 is sent as 15000.
        isVisible.onEach { isVisible ->
            if (isVisible) {
                analytics.trackPageView(
                    page,
                    story,
                    dataSource.categories,
                    mapOf(
                        "duration" to page.duration * 1000L,
                        "url" to page.uri.toString(),
                        "timerFlow" to progressFlow
                    )
                )
            }
        }.launchIn(viewModelScope)
    }

    internal val thumbnail = MutableStateFlow<Bitmap?>(null)
    internal val optionPairs = poll.answers.map {
        it.id to it.imageUri
    }
    /**
     * Null until the option bitmaps are set; pageReady for image polls depends on this and on
     * thumbnail.
     */
    internal val optionImages = MutableStateFlow<List<Bitmap?>?>(null)
    /**
     * Video polls take readiness from NegatedFlow over the player's playing state, and other polls
     * from ImageAndOptionsCheck over the two bitmap flows. Either way the value starts as false.
     */
    final override val pageReady = if (poll.hasBackgroundVideo) {
        NegatedFlow(storytellerPlayer.isPlayingFlow())
    } else {
        thumbnail.combine(optionImages, ImageAndOptionsCheck())
    }
        .stateIn(viewModelScope, SharingStarted.Eagerly, false)

    private val isPlaybackActive = pageReady
        .combine(isVisible, BothFlagsAnd())
        .stateIn(viewModelScope, SharingStarted.Eagerly, false)

    private val canInteract = combine(
        isPlaybackActive,
        storyViewModel.pausedState,
        storyViewModel.shareInProgress,
        ThreeFlagsCheck()
    ).stateIn(viewModelScope, SharingStarted.Eagerly, false)

    /**
     * True only for the triple (active, not paused, not sharing). For example, (true, false, true)
     * gives false while a share is open.
     */
    private val isActive = combine(
        isPlaybackActive,
        storyViewModel.pausedState,
        storyViewModel.shareInProgress
    ) { playbackActive, paused, sharing ->
        playbackActive && !paused && !sharing
    }.stateIn(viewModelScope, SharingStarted.Eagerly, false)

    init {
        // shareUrl holds the video URI only while this video poll is the current page, and is
        // cleared otherwise.
        isCurrentPage.onEach { isFocused ->
            if (isFocused && poll.hasBackgroundVideo) {
                shareUrl.value = poll.backgroundVideoUri.toString()
            } else {
                shareUrl.value = null
            }
        }.launchIn(viewModelScope)
    }

    /**
     * Decides which image fills thumbnail: the play card for video polls, the poll background
     * otherwise.
     */
    private val cardUri = if (poll.hasBackgroundVideo) {
        page.playCardUri
    } else {
        poll.backgroundUri
    }
    /**
     * Inside apply, this is the ticker itself, so PollProgressTask receives both the ticker and
     * the outer view model.
     */
    val progressTimer = ProgressTicker(viewModelScope).apply {
        duration = page.duration * 1000L
        setCallback(PollProgressTask(
            viewModel = storyViewModel,
            progressTicker = this,
            pollViewModel = this@PollViewModel,
            pageId = pageId,
        ))
    }

    init {
        viewModelScope.launch {
            // thumbnail stays null until this load returns, which keeps an image poll's pageReady
            // false until then.
            thumbnail.value = picasso.loadBitmap(cardUri, RequestCreatorIdentity)
        }
    }

    init {
        viewModelScope.launch {
            // coroutineScope does not finish until every child that LoadPollImages starts in it
            // has completed.
            coroutineScope { LoadPollImages(this@PollViewModel)(this) }
        }
    }

    init {
        // The ticker runs exactly while canInteract is true and stops as soon as it turns false.
        canInteract.onEach {
            progressTimer.setRunning(it)
        }.launchIn(viewModelScope)

        // Once an answer is chosen, cut the remaining page time down to 2.5 seconds.
        selectedAnswer.onEach {
            // The cut applies only to a running ticker, so a paused ticker keeps its full
            // remaining time.
            if (it != null) {
                if (progressTimer.running) {
                    progressTimer.updateRemainingTime(2500)
                }
            }
        }.launchIn(viewModelScope)

        isActive.onEach {
            if (it && poll.hasBackgroundVideo) {
                // Inactive non-video polls fall to the else branch, so they can also pause the
                // player when they are the current page.
                storytellerPlayer.applyRepeatMode(pageId, 1)
            } else {
                // When inactive, pause() is called only if this page is the current one.
                if (isCurrentPageFlow.value) {
                    storytellerPlayer.pause()
                }
            }
        }.launchIn(viewModelScope)

        // combine waits until both flows have emitted once. After that, any non-null error
        // recreates the player, passing whether this page is active.
        isVisible.combine(storytellerPlayer.playbackErrorFlow()) { _, playbackError ->
            if (playbackError != null) {
                storytellerPlayer.recreatePlayer(isActive.value)
            }
        }.launchIn(viewModelScope)
        // On idle the ticker stops. Unless a share is open, it is rewound to elapsed 0 with the
        // full duration, so the page restarts its countdown from the beginning.
        isIdle.onEach { isIdle ->
            if (isIdle) {
                progressTimer.setRunning(false)
                if (!storyViewModel.shareInProgress.value) {
                    if (poll.hasBackgroundVideo && isCurrentPageFlow.value) {
                        storytellerPlayer.pause()
                    }
                    progressTimer.elapsed = 0
                    progressTimer.duration = page.duration * 1000L
                }
            }
        }.launchIn(viewModelScope)

    }

    companion object

    /**
     * Dagger supplies picasso, the player and the playback controller, and the caller supplies the
     * rest. The named qualifiers keep the two String parameters, storyId and pageId, apart.
     */
    @AssistedFactory
    interface PollViewModelFactory {
        fun create(
            dataSource: StorytellerDataSource,
            storyViewModel: StoryViewModel,
            @Assisted("storyId") storyId: String,
            @Assisted("pageId") pageId: String,
            clipFactoryParams: ClipScope
        ): PollViewModel
    }
}
