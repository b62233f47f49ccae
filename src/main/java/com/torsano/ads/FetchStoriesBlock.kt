/*
 * Runs one story fetch on the given StoryLoader, picking the route from the constructor values,
 * and turns any failure into a reported, rethrown content-not-found error.
 */
package com.torsano.ads

import com.torsano.domain.entities.Error

class FetchStoriesBlock constructor(
    private val repository: StoryLoader,
    private val collectionId: String?,
    private val categories: Set<String>,
    private val storyId: String?,
    private val pageId: String?,
) {
    suspend operator fun invoke() {
        repository.logger.info("fetchData, collectionId $collectionId, categories $categories")
        try {
            when {
                // A story or page id takes priority over the collection id and categories; a null
                // or blank collection id falls back to the category set.
                storyId == null && pageId == null -> {
                    if (this.collectionId.isNullOrBlank()) {
                        repository.cacheStoriesForIds(categories)
                    } else {
                        repository.cacheStoriesForId(this.collectionId)
                    }
                }

                else -> {
                    repository.storyDtoRepo.loadStory(storyId, pageId)
                }
            }
        } catch (e: Exception) {
            // Any exception is reported with zero items and replaced by ContentNotFoundError, so
            // the caller never sees the original cause.
            repository.errorReporter.fetchStoriesComplete(
                success = false,
                error = Error.ContentNotFoundError,
                dataCount = 0,
            )
            throw Error.ContentNotFoundError
        }
    }
}
