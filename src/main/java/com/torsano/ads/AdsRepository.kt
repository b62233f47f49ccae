/*
 * Loads interstitial ads and pairs each one with a story, publishing the pairs through a state
 * flow. loadAdsForSettings picks a path from the ad configuration. The STORYTELLER path wraps a
 * Retrofit request in suspendCoroutine; AdsCallback stores the ads, pairs them with stories, sets
 * adsLoaded and resumes. The CLIENT path passes stories not yet in seen to the feed events
 * delegate and suspends until one of its callbacks runs. clear resets the ads, the published
 * entries and the loaded flag, but not seen.
 */
package com.torsano.ads

import com.torsano.config.LoggingService
import com.torsano.api.StorytellerApi
import com.torsano.callbacks.StoryFeedEvents
import com.torsano.data.settings.Settings
import com.torsano.domain.entities.ads.ClientAd
import com.torsano.domain.entities.ads.ClientStory
import com.torsano.remote.dtos.AdConfiguration
import com.torsano.domain.entities.stories.Story
import com.torsano.remote.dtos.AdDto
import javax.inject.Inject
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlin.coroutines.suspendCoroutine
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import retrofit2.Call
import retrofit2.Callback
import retrofit2.HttpException
import retrofit2.Response

class AdsRepository @Inject constructor(
    private val apiService: StorytellerApi,
    private val loggingService: LoggingService
) {

    /**
     * Set only after a successful response; while true, getAds resumes at once without a request.
     */
    private var adsLoaded = false
    /**
     * Grows with each successful response through addAll; emptied by clear and by the NO_ADS path.
     */
    internal val ads = mutableListOf<AdDto>()

    internal val adsState = MutableStateFlow<List<StoryAdEntry>>(emptyList())
    /**
     * Read-only view of adsState; AdsCallback replaces its value on each successful response.
     */
    val adsFlow: StateFlow<List<StoryAdEntry>> = adsState.asStateFlow()

    /**
     * Story IDs already offered to the client; clear does not reset it, so each story is offered
     * at most once per repository.
     */
    private val seen = mutableSetOf<String>()

    /**
     * Empties the fetched ads and the published ad entries before a fresh load.
     */
    fun clear() {
        ads.clear()
        adsState.value = emptyList()
        // With the flag reset, the next STORYTELLER load sends a new request.
        adsLoaded = false
    }

    suspend fun loadAdsForSettings(
        filteredStories: List<com.torsano.domain.entities.stories.Story>,
        allStories: List<com.torsano.domain.entities.stories.Story>,
        categories: List<String>,
        initialSettings: Settings,
        feedEventsDelegate: StoryFeedEvents
    ) {
        when (initialSettings.adConfig) {
            AdConfiguration.STORYTELLER -> {
                try {
                    // Suspends until AdsCallback resumes; HTTP and network errors come back here
                    // as exceptions.
                    getAds(filteredStories)
                } catch (e: Exception) {
                    // Failures are only logged, so adsState keeps its previous value and the
                    // caller carries on.
                    loggingService.error("Failed to get storyteller ads", e, "Storyteller")
                }
            }

            // The coroutine resumes only when getClientAds calls one of the two callbacks, or at
            // once when there are no new stories.
            AdConfiguration.CLIENT -> suspendCoroutine { cont ->
                val clientStories = allStories.map { story ->
                    ClientStory(
                        story.id,
                        story.pages.map { it.id },
                        story.categories
                    )
                }
                // Example: stories A, B, C with seen = {A} gives newStories B, C, and seen becomes
                // {A, B, C}. They are marked before the request, so a failed request still leaves
                // them marked.
                val newStories = clientStories.filter { it.id !in seen }
                seen.addAll(newStories.map { it.id })

                if (newStories.isNotEmpty()) {
                    // Ask the client for ads for the new stories
                    fun adCallback(ads: Map<String, ClientAd>) {
                        // Resumes the suspended load once the client answers.
                        cont.resume(Unit)
                    }

                    // Unlike the STORYTELLER path, this exception is not caught here and reaches
                    // the caller of loadAdsForSettings.
                    val errorCallback = {
                        cont.resumeWithException(
                            IllegalStateException("Failed to get ClientAds")
                        )
                    }

                    feedEventsDelegate.getClientAds(
                        newStories, categories, ::adCallback, errorCallback
                    )
                } else {
                    cont.resume(Unit) // no new stories
                }
            }

            AdConfiguration.NO_ADS -> {
                // Only the fetched list is emptied; adsState and adsLoaded keep their values.
                ads.clear()
            }
        }
    }

    /**
     * Bridges Retrofit's callback to the suspended getAds; each outcome resumes the continuation
     * exactly once.
     */
    private class AdsCallback(
        private val cont: Continuation<Unit>,
        private val repository: AdsRepository,
        private val stories: List<Story>
    ) : Callback<List<AdDto>> {
        override fun onResponse(call: Call<List<AdDto>>, response: Response<List<AdDto>>) {
            if (response.isSuccessful) {
                // A null body gives an empty list; each ad is copied with adId set to its own id.
                val fetched = response.body()?.map {
                    AdDto(
                        id = it.id,
                        title = it.title,
                        type = it.type,
                        swipeUpUrl = it.swipeUpUrl,
                        swipeUpText = it.swipeUpText,
                        duration = it.duration,
                        url = it.url,
                        profilePictureUrl = it.profilePictureUrl,
                        trackingPixels = it.trackingPixels,
                        actionType = it.actionType,
                        playStoreBundleId = it.playStoreBundleId,
                        playcardUrl = it.playcardUrl,
                        showSwipeUpUi = it.showSwipeUpUi,
                        adId = it.id,
                        adIndex = it.adIndex,
                        categories = it.categories
                    )
                } ?: emptyList()
                repository.ads.addAll(fetched)

                // Pairs ads and stories in order and stops at the shorter list. Example: 3 ads and
                // 5 stories give 3 entries, for the first 3 stories.
                val list = buildList {
                    val adIterator = fetched.iterator()
                    val storyIterator = stories.iterator()
                    while (adIterator.hasNext() && storyIterator.hasNext()) {
                        add(StoryAdEntry(storyIterator.next().id, adIterator.next()))
                    }
                }

                // Replaces the published entries, while the ads list keeps accumulating.
                repository.adsState.value = list
                repository.adsLoaded = true
                cont.resume(Unit)
            } else {
                // A non-2xx response becomes an HttpException, which loadAdsForSettings catches
                // and logs.
                cont.resumeWithException(HttpException(response))
            }
        }

        override fun onFailure(call: Call<List<AdDto>>, t: Throwable) {
            cont.resumeWithException(t)
        }
    }

    /**
     * Returns at once when ads were already loaded, so the network is hit once until clear.
     */
    private suspend fun getAds(stories: List<Story>) = suspendCoroutine<Unit> { cont ->
        if (adsLoaded) {
            cont.resume(Unit)
            return@suspendCoroutine
        }

        val request = apiService.getInterstitialAds()
        val callback = AdsCallback(cont, this, stories)
        // The request runs asynchronously, and the coroutine stays suspended until AdsCallback
        // resumes it.
        request.enqueue(callback)
    }

    companion object
}
