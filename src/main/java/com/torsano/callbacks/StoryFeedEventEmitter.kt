/*
 * Turns story feed calls into events on one shared flow. Each method wraps its arguments in a
 * StoryFeedEvent and emits it with tryEmit, so callers never suspend. Collectors of events receive
 * the event together with any callbacks it carries.
 */
package com.torsano.callbacks

import com.torsano.domain.entities.Error
import com.torsano.domain.entities.ads.ClientAd
import com.torsano.domain.entities.ads.ClientStory
import javax.inject.Inject
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow

class StoryFeedEventEmitter @Inject constructor() : StoryFeedEvents {
    /**
     * Nothing is replayed, so late collectors miss earlier events. Sixteen buffered slots absorb
     * slow collectors, and after that the oldest event is dropped instead of the caller waiting.
     * With no collector at all, an emitted event is simply lost.
     */
    private val _events = MutableSharedFlow<StoryFeedEvents.StoryFeedEvent>(
        replay = 0,
        extraBufferCapacity = 16,
        onBufferOverflow = BufferOverflow.DROP_OLDEST
    )

    override val events: Flow<StoryFeedEvents.StoryFeedEvent>
        get() = _events

    override fun refresh() {
        _events.tryEmit(StoryFeedEvents.StoryFeedEvent.Refresh)
    }

    /**
     * Nothing here invokes onComplete or onError; only a collector of the emitted event can.
     */
    override fun getClientAds(
        requestStories: List<ClientStory>,
        requestCategories: List<String>,
        onComplete: (Map<String, ClientAd>) -> Unit,
        onError: () -> Unit
    ) {
        _events.tryEmit(
            StoryFeedEvents.StoryFeedEvent.GetClientAds(
                requestStories,
                requestCategories,
                onComplete,
                onError
            )
        )
    }

    override fun fetchStoriesComplete(success: Boolean, error: Error?, dataCount: Int) {
        _events.tryEmit(
            StoryFeedEvents.StoryFeedEvent.FetchStoriesComplete(
                success,
                error,
                dataCount
            )
        )
    }

    companion object
}
