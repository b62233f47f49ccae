/*
 * Refreshes stories for a collection and category, then runs a caller-supplied block on the main
 * dispatcher. run emits a refresh event, fetches stories with an argument list chosen by
 * source.started, and writes storyService.stories plus statusRepo's ids and values into
 * storiesDataModel. Fetch and update failures are logged separately, and a failed fetch skips the
 * update. block runs after coroutineScope finishes, so it follows either outcome unless an
 * exception escapes that scope.
 */
package com.torsano.launch

import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.withContext

class ScopedRefreshJob(
    private val source: StorytellerDataSource,
    private val collection: String,
    private val category: String,
    private val block: suspend () -> Unit
) {
    suspend fun run() {
        coroutineScope {
            // immediate lets the emit run without a redispatch when already on the main thread.
            withContext(source.mainDispatcher.immediate) {
                source.refreshEvents.emit(Unit)
            }

            try {
                // Before the source has started, only the selected category and category set are
                // sent; afterwards this job's collection and category are passed as well.
                if (!source.started) {
                    source.storyService.fetchStories(source.selectedCategory, source.categories)
                } else {
                    source.storyService.fetchStories(
                        source.selectedCategory,
                        source.categories,
                        collection,
                        category
                    )
                }
            } catch (e: Exception) {
                source.loggingService.error(
                    "reload exception in data source" +
                            ", collection = ${source.selectedCategory}" +
                            ", categories = ${source.categories}",
                    e,
                    "Storyteller"
                )
                // This leaves only coroutineScope, so the update is skipped but block below still
                // runs.
                return@coroutineScope
            }

            try {
                // Cancellation throws here, and the handler below logs it like any other update
                // failure.
                ensureActive()
                source.storiesDataModel.updateStories(
                    source.storyService.stories,
                    source.statusRepo.storyIds,
                    source.statusRepo.clipIds,
                    source.statusRepo.storyValues
                )
            } catch (e: Exception) {
                source.loggingService.error(
                    "reload exception in data source" +
                            ", collection = ${source.selectedCategory}" +
                            ", categories = ${source.categories}",
                    e,
                    "Storyteller"
                )
            }
        }
        // block sits outside both try blocks, so an exception it throws propagates to the caller
        // of run.
        withContext(source.mainDispatcher) {
            block()
        }
    }
}
