/*
 * Defines the story feed contract, with methods to announce a refresh, request client ads with
 * result callbacks, or report a finished fetch. Each method is paired with a sealed event type
 * that carries its call to a collector of events.
 */
package com.torsano.callbacks

import com.torsano.domain.entities.Error
import com.torsano.domain.entities.ads.ClientAd
import com.torsano.domain.entities.ads.ClientStory
import kotlinx.coroutines.flow.Flow

interface StoryFeedEvents {

    val events: Flow<StoryFeedEvent>

    fun refresh()

    fun getClientAds(
        requestStories: List<ClientStory>,
        requestCategories: List<String>,
        onComplete: (Map<String, ClientAd>) -> Unit,
        onError: () -> Unit
    )

    fun fetchStoriesComplete(success: Boolean, error: Error?, dataCount: Int)

    sealed interface StoryFeedEvent {
        object Refresh : StoryFeedEvent

        // Holds function values, so data class equality compares the callbacks by reference.
        data class GetClientAds(
            val requestStories: List<ClientStory>,
            val requestCategories: List<String>,
            val onComplete: (Map<String, ClientAd>) -> Unit,
            val onError: () -> Unit
        ) : StoryFeedEvent

        data class FetchStoriesComplete(
            val success: Boolean,
            val error: Error?,
            val dataCount: Int
        ) : StoryFeedEvent
    }
}
