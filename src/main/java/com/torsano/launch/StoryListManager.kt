/*
 * Keeps the pager's story list in step with ads. start() launches two collectors in one scope: one
 * reloads ads through StoriesAdsRefresh whenever the active story changes, and the other merges
 * each emitted ad list into pagerStories on the main dispatcher. Both collectors share
 * storiesDataModel. Nothing happens until start() runs, and calling it again cancels the earlier
 * collectors first.
 */
package com.torsano.launch

import com.torsano.ads.AdsRepository
import com.torsano.ads.StoryAdEntry
import com.torsano.callbacks.StoryFeedEvents
import com.torsano.core.Session
import com.torsano.domain.entities.stories.Story
import com.torsano.home2.DefaultConstructed
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CompletableJob
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.withContext

class StoryListManager(
    val adDtoRepo: AdsRepository,
    val storiesDataModel: StoriesDataModel,
    val settingService: Session,
    val storyRepoFlow: StoryFeedEvents,
    parentContext: CoroutineContext,
    val main: CoroutineDispatcher,
) {
    val storyCache: DefaultConstructed = DefaultConstructed()
    /**
     * A supervisor child of the parent's job, so a failing collector leaves its sibling running,
     * while cancelling the parent stops both.
     */
    val job: CompletableJob = SupervisorJob(parentContext[Job])

    val scope: CoroutineScope = CoroutineScope(parentContext + job)
    var refreshing: AtomicBoolean = AtomicBoolean(false)
    /**
     * Starts already completed, so await returns at once unless an incomplete deferred is put in
     * its place.
     */
    var readyGate: CompletableDeferred<Unit> = CompletableDeferred(Unit)
    var adIds: List<String> = emptyList()

    /**
     * Rebuilds pagerStories as the organic stories in their current order, each followed by the ad
     * whose storyId matches it; for example, organic [a, b] with one entry for b gives [a, b,
     * adB]. It then drops ads missing from existing out of storiesData. Every entry must have a
     * non-null adDto, or the !! throws.
     */
    fun updateStories(existing: List<StoryAdEntry>) {
        val currentList: List<Story> = storiesDataModel.pagerStories.value
        val newAds: List<Story> = existing.map { Story(adDto = it.adDto!!) }
        val existingAdIds: List<String> = newAds.map { it.id }
        val staleAds: List<Story> = currentList.filter { it.isAd && it.id !in existingAdIds }
        storiesDataModel.addStoriesData(newAds)

        val organicStories: List<Story> = currentList.filter { !it.isAd }
        val updatedOrder: MutableList<Story> = mutableListOf()

        for (story: Story in organicStories) {
            updatedOrder.add(story)
            val adStory: Story? = existing
                .firstOrNull { adEntry: StoryAdEntry -> adEntry.storyId == story.id }
                ?.adDto
                ?.let { adDto -> Story(adDto = adDto) }
            adStory?.let { ad: Story -> updatedOrder.add(ad) }
        }
        storiesDataModel.pagerStories.value = updatedOrder.toList()

        // Each stale ad is removed by building a new map without its key and assigning it under
        // the storiesDataModel lock.
        staleAds.forEach { ad: Story ->
            val storiesData: Map<String, StoryData> = synchronized(storiesDataModel) {
                storiesDataModel.storiesData
            }
            val newStories: MutableMap<String, StoryData> = mutableMapOf()
            storiesData.forEach { data: Map.Entry<String, StoryData> ->
                if (data.key != ad.id) {
                    newStories[data.key] = data.value
                }
            }
            synchronized(storiesDataModel) {
                storiesDataModel.storiesData = newStories
            }
        }
    }

    fun start() {
        job.cancelChildren()
        storiesDataModel.activeStoryState.filterNotNull().onEach {
            coroutineScope {
                StoriesAdsRefresh(manager = this@StoryListManager).refresh()
            }
        }.launchIn(scope)
        adDtoRepo.adsFlow.onEach { existing: List<StoryAdEntry> ->
            withContext(main) {
                while (refreshing.get()) readyGate.await()
                updateStories(existing)
            }
        }.launchIn(scope)
    }
}
