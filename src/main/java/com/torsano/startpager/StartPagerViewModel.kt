/*
 * Pauses the shared player as soon as it is constructed and holds the screen's latest destination
 * in state. updateState records the destination, then either resumes the player or emits a
 * DismissScreen event on the bus from viewModelScope.
 */
package com.torsano.startpager

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.torsano.events.ScreenEvent
import com.torsano.events.ScreenEventBus
import com.torsano.player.BasePlayer
import com.torsano.prefs.UserState
import kotlinx.coroutines.launch

/**
 * The instructions screen shown over the first story: playback waits while it shows; going on
 * resumes it, dismissing closes the story screen too.
 */
class StartPagerViewModel(
    val startStoryId: String,
    private val screenEventBus: ScreenEventBus,
    private val player: BasePlayer,
    private val userState: UserState,
) : ViewModel() {

    /** Creates the view model for the story the screen was opened for (ViewerComponentImpl). */
    interface StartPagerViewModelFactory {
        fun create2(url: String): StartPagerViewModel
    }

    val state = MutableLiveData<PagerDestination>()

    init {
        player.pause()
    }

    fun updateState(destination: PagerDestination) {
        // The value is set before acting, so observers see the destination even while the emit is
        // suspended. setValue must run on the main thread.
        state.value = destination
        when (destination) {
            is PagerDestination.StartPager -> player.play()
            is PagerDestination.Dismissed -> viewModelScope.launch {
                screenEventBus.events.emit(ScreenEvent.DismissScreen())
            }
        }
    }
}
