/*
 * Reloads a feed and pushes the result into the stories and clips data models. run emits a refresh
 * event on the main dispatcher, loads the feed through clipService, reads back clipItems and
 * feedId, and then updates storiesDataModel before clipsDataModel. Any Exception along the way is
 * caught and logged through loggingService, so run returns normally.
 */
package com.torsano.launch

import com.torsano.clip2.mapToStories

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.withContext

class ReloadCollectionJob(
    private val source: StorytellerDataSource,
    private val category: String?
) {
    suspend fun run(scope: CoroutineScope) {
        try {
            withContext(source.mainDispatcher.immediate) {
                source.refreshEvents.emit(Unit)
            }
            // An explicit category replaces the source's set; for example "news" gives
            // setOf("news"), while null falls back to source.categories.
            val categories = category?.let { setOf(it) } ?: source.categories

            // Only the first category in iteration order is passed, and an empty set passes null.
            source.clipService.loadFeed(categories.firstOrNull(), source.selectedCategory)

            val list = source.clipService.clipItems
            val stories = list.mapToStories()
            // A cancelled scope throws here and skips both model updates; the exception is then
            // caught below and logged.
            scope.ensureActive()
            // Stories are derived from the clip list alone, with empty sets and an empty map for
            // the remaining arguments.
            source.storiesDataModel.updateStories(stories, setOf(), setOf(), mapOf())
            // The selected category takes precedence, with the first loaded category as the
            // fallback.
            source.clipsDataModel.loadClips(
                list,
                source.clipService.feedId,
                source.selectedCategory ?: categories.firstOrNull(),
                source.statusRepo.pageCounts,
                source.statusRepo.intCounts,
                source.statusRepo.booleanFlags
            )
        } catch (e: Exception) {
            source.loggingService.error(
                "reload exception in data source" +
                        ", collection = ${source.selectedCategory}" +
                        ", categories = ${source.categories}",
                e
            )
        }
    }
}
