/*
 * Drives one image page of a story: it loads the page's bitmap through Picasso, reports the page
 * ready once loading ends, and runs a progress ticker for the page's duration. The ticker runs
 * only while the page is visible, loaded, not paused and not sharing. When progress reaches 1, the
 * ticker stops and the page repository is asked for the next page. Visibility also sends a
 * page-view analytics event, and going idle stops the ticker.
 */
package com.torsano.ui.pager.pages

import android.graphics.Bitmap
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.OnLifecycleEvent
import androidx.lifecycle.viewModelScope
import com.squareup.picasso.Picasso
import com.torsano.domain.entities.OpenedReason
import com.torsano.factories.ClipScope
import com.torsano.launch.StorytellerDataSource
import com.torsano.picasso.BitmapLoader
import com.torsano.picasso.RequestCreatorIdentity
import com.torsano.player.BasePlayer
import com.torsano.progress.ProgressTicker
import com.torsano.ui.pager.StoryViewModel
import dagger.assisted.Assisted
import dagger.assisted.AssistedFactory
import dagger.assisted.AssistedInject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch

class ImageViewModel @AssistedInject constructor(
    @Assisted dataSource: StorytellerDataSource,
    @Assisted storyViewModel: StoryViewModel,
    @Assisted("storyId") storyId: String,
    @Assisted("pageId") pageId: String,
    @Assisted scope: ClipScope,
    val picasso: Picasso,
    storytellerPlayer: BasePlayer): BasePageViewModel(
    dataSource,
    storyViewModel,
    storyId,
    pageId,
    scope
) {
    /**
     * Backs both imageLoadedState and pageReady, so the page counts as ready only after the bitmap
     * coroutine below finishes.
     */
    private val imageLoaded = MutableStateFlow(false)

    private val bitmap = MutableStateFlow<Bitmap?>(null)

    val imageLoadedState: MutableStateFlow<Boolean>
        get() = imageLoaded

    override val pageReady: StateFlow<Boolean>
        get() = imageLoaded

    val timer = ProgressTicker(viewModelScope)

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    fun onMarkPageAsRead() {
        dataSource.storiesDataModel.markPageAsRead(storyId, pageId)
    }

    // We combine the paused state, the visibility, the image loaded state and the sharing state
    // to determine if the timer should be running.
    private val startPlayingPlayer = combine(storyViewModel.pausedState,
        isVisible, imageLoaded, storyViewModel.shareInProgress) { paused, isVisible, imageLoaded, sharing ->
        isVisible && !paused && imageLoaded && !sharing
    }

    init {
        // Page duration is multiplied by 1000 for the ticker, so a duration of 5 becomes 5000.
        timer.duration = page.duration * 1000L
        timer.reset()
        // Each finish pushes the current progress to the page and to the story's progress events.
        // Progress below 1.0 only reports and does not advance.
        timer.onFinished = {
            updateProgress(timer.progress)

            storyViewModel.progressEvents.tryEmit(timer.progress)

            if (timer.progress >= 1.0f) {
                // At full progress the ticker stops first, then the next page is requested with
                // auto-playback as the reason.
                timer.setRunning(false)
                pageRepository.requestNext(OpenedReason.STORY_AUTO_PLAYBACK)
            }
        }

        // The coroutine runs in viewModelScope, so clearing the view model cancels a load still in
        // progress.
        viewModelScope.launch {
            bitmap.value = BitmapLoader.loadBitmap(picasso, page.uri, RequestCreatorIdentity)

            // Set to true once loadBitmap returns, whatever bitmap it gave back.
            imageLoaded.value = true
        }

        isVisible.onEach {
            if (it) {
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

        // Each combined value switches the ticker on or off directly.
        startPlayingPlayer.onEach { shouldPlay ->
            timer.setRunning(shouldPlay)
        }.launchIn(viewModelScope)

        isIdle.onEach { isIdle ->
            if (isIdle) {
                timer.setRunning(false)

                // Elapsed time is cleared only when no share is in progress, so a page that went
                // idle during sharing keeps its position.
                if (storyViewModel.shareInProgress.value == false) {
                    timer.elapsed = 0L
                }
            }
        }.launchIn(viewModelScope)
    }

    /**
     * Callers supply the assisted arguments, while Picasso and the player come from injection.
     */
    @AssistedFactory
    interface ImageViewModelFactory {
        fun create(
            dataSource: StorytellerDataSource,
            storyViewModel: StoryViewModel,
            @Assisted("storyId") storyId: String,
            @Assisted("pageId") pageId: String,
            clipScope: ClipScope,
        ): ImageViewModel
    }

    companion object {
    }
}
