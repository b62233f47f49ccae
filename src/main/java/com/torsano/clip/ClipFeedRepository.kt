/*
 * Loads clips over the network, keeps the latest list in clipItems and publishes it as story-list
 * state. fetchClip turns a callback-based getClip call into a suspend call. loadFeed fetches a
 * feed or a fallback collection, caches the raw clips, updates the shared state holder and reports
 * the outcome through StoryFeedEvents.
 */
package com.torsano.clip

import com.torsano.clip2.mapToStories

import com.torsano.ads.ClipCallback
import com.torsano.ads.ClipFeedRepository as ClipDtoRepository
import com.torsano.ads.StoryCollectionCache as InMemoryCacheService
import com.torsano.ads.StoryListStateHolder
import com.torsano.callbacks.StoryFeedEvents
import com.torsano.clip2.Clip
import com.torsano.config.LoggingService
import com.torsano.domain.entities.Error
import com.torsano.remote.dtos.ClipDto
import com.torsano.ui.list.StoryListData
import javax.inject.Inject
import kotlin.coroutines.suspendCoroutine

class ClipFeedRepository @Inject constructor(
    loggingService: LoggingService,
    private val storiesListRepo: StoryListStateHolder,
    internal val clipRepository: ClipDtoRepository,
    private val inMemoryCacheService: InMemoryCacheService,
    private val delegate: StoryFeedEvents
) {

    internal var clipItems: List<Clip> = listOf()

    @Throws(Error.ContentNotFoundError::class)
    internal suspend fun fetchClip(clipId: String, clipOnly: Boolean): Clip? {
       try {
           // Suspends until ClipCallback, which is given the continuation, resumes it. Any
           // exception raised here is rethrown below as ContentNotFoundError.
           val clip: ClipDto? = suspendCoroutine { cont ->
               clipRepository.authorizedApi.getClip(clipId).enqueue(ClipCallback(cont))
           }

           if(clip == null) return null
           val story = Clip(clip)
           if(!clipOnly) clipItems = listOf(story)
           return story
       } catch (ex: Exception) {
           throw Error.ContentNotFoundError
       }
    }

    internal suspend fun loadFeed(feedId: String?, fallbackId: String?) {
        delegate.refresh()
        try {
            // A non-blank fallbackId takes priority: with feedId "a" and fallbackId "b", only the
            // fallback collection is fetched. feedId must be non-null when fallbackId is null or
            // blank.
            if(fallbackId.isNullOrBlank()) clipRepository.fetchClipFeed(feedId!!)
            else clipRepository.fetchClipFeedFallback(fallbackId)

            val clips = clipRepository.clipFeed?.clips ?: emptyList()
            // Each clip gets fallbackId as its collectionId, or an empty string when no fallback
            // was given.
            clipItems = clips.map { Clip(it).copy(collectionId = fallbackId ?: "") }
            if (fallbackId.isNullOrBlank()) {
                if (feedId != null) inMemoryCacheService.saveClips(clips, feedId)
            } else inMemoryCacheService.updateClips(clips, fallbackId)
            val stories = clipItems.mapToStories()
            val list =
                if (stories.isNotEmpty()) StoryListData(stories, false) else StoryListData.DEFAULT
            storiesListRepo.storyListState.value = list

            delegate.fetchStoriesComplete(success = true, error = null, dataCount = clipItems.size)
        } catch (se: Exception) {
            // Failure is reported to the delegate with zero items before the error is rethrown, so
            // listeners are notified on both paths.
            delegate.fetchStoriesComplete(success = false, error = Error.ContentNotFoundError, dataCount = 0)
            throw Error.ContentNotFoundError
        }
    }

    /** The loaded feed's title; screens show it where no title was given. */
    internal val feedId: String?
        get() = clipRepository.clipFeed.feedTitle

}
