/*
 * Holds the state behind the clip pager screen and turns screen dismiss requests into clip close
 * events. On construction it seeds the session tracker with the data source's categories and
 * selected one, then subscribes to the screen event bus for the ViewModel's lifetime. A
 * DismissScreen event is resolved against the currently selected clip and emitted into an internal
 * event stream that the UI reads through sharedEvents. Lifecycle callbacks toggle a resumed flag.
 */
package com.torsano.ui.pager

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import androidx.lifecycle.viewModelScope
import com.torsano.callbacks.BaseViewModel
import com.torsano.clip2.Clip
import com.torsano.domain.entities.ClosedReason
import com.torsano.events.ScreenEvent
import com.torsano.events.ScreenEventBus
import com.torsano.factories.ClipScope
import com.torsano.launch.ClipListViewModel
import com.torsano.launch.StorytellerDataSource
import com.torsano.pager.ClipEvent
import dagger.assisted.Assisted
import dagger.assisted.AssistedFactory
import dagger.assisted.AssistedInject
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

/**
 * The three assisted arguments come from ClipPagerViewModelFactory; the event bus is supplied by
 * Dagger.
 */
class ClipPagerViewModel @AssistedInject constructor(
    @Assisted val clipsDataModel: ClipListViewModel,
    @Assisted dataSource: StorytellerDataSource,
    @Assisted private val scope: ClipScope,
    private val screenEventsFlow: ScreenEventBus,
) : BaseViewModel(), LifecycleObserver {
    /**
     * First touched in init, so the tracker is in fact created while the ViewModel is being built.
     */
    val pagerController by lazy { scope.sessionTracker() }

    private val resumed = MutableStateFlow(false)
    val ready = MutableStateFlow(false)

    /* Events */
    internal val sharedEvents by lazy { events.asSharedFlow() }
    /**
     * With a large extra buffer and DROP_OLDEST, tryEmit never fails; with no replay, events
     * emitted while nothing collects are lost.
     */
    private val events =
        MutableSharedFlow<ClipEvent>(
            extraBufferCapacity = 8192,
            onBufferOverflow = BufferOverflow.DROP_OLDEST
        )

    init {
        pagerController.clipIds = dataSource.categories.toList()
        pagerController.clipId = dataSource.selectedCategory

        // Runs last, after events is initialised, so the collector can emit into it.
        observeScreenEvents()
    }

    /**
     * This method will return the current clip thats being displayed in the viewpager
     */
    fun currentClip(): Clip {
        // Falls back to Clip.EMPTY when nothing is selected.
        return clipsDataModel.selectedClip.value ?: Clip.EMPTY
    }

    private fun observeScreenEvents() {
        // Any other event type is ignored; collection stops when viewModelScope is cancelled.
        screenEventsFlow.events.onEach { event ->
            when (event) {
                is ScreenEvent.DismissScreen -> {
                    val animated = event.animated
                    // A null reason is passed to the lookup as an empty string.
                    val reason = ClosedReason.findBySerializedValue(event.reason ?: "")
                    // Matches by equality, giving -1 when the current clip is not in the list.
                    val currentClipPosition = clipsDataModel.clips.value.indexOfFirst { it == currentClip() }

                    events.tryEmit(
                        ClipEvent.ClosedClipEvent(
                            currentClipPosition,
                            currentClip().id,
                            currentClip().playcardUri,
                            animated,
                            reason,
                        )
                    )
                }
            }
        }.launchIn(viewModelScope)
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    fun onPause() {
        resumed.value = false
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    fun onResume() {
        resumed.value = true
    }

    companion object

    /**
     * Dagger matches assisted arguments by type, so this order need not follow the constructor's.
     */
    @AssistedFactory
    interface ClipPagerViewModelFactory {
        fun create(
            dataSource: StorytellerDataSource,
            clipsDataModel: ClipListViewModel,
            scope: ClipScope
        ): ClipPagerViewModel
    }

}
