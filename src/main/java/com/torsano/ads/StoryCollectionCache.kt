/*
 * Caches stories and clips in memory, keyed either by category id or by collection id. Every save
 * builds a new map and swaps the field reference, so a map someone read earlier is not changed by
 * later saves. In the by-category maps, keys from the newest save come first and older keys follow
 * in their previous order.
 */
package com.torsano.ads

import com.torsano.remote.dtos.ClipDto
import com.torsano.remote.dtos.StoryDto

import javax.inject.Inject

class StoryCollectionCache @Inject internal constructor() : StorySyncSink {
    var storiesByCategory = LinkedHashMap<String, StoryDtoHolder>()
    var clipsByCategory = LinkedHashMap<String, List<ClipDto>>()
    var storiesByCollection: Map<String, List<StoryDto>> = LinkedHashMap()
    var clipsByCollection: Map<String, List<ClipDto>> = LinkedHashMap()

    override fun saveStoryIds(storyDtos: List<StoryDto>, category: Set<String>?) {
        // Nothing is cached when the given set is null or empty; past this guard its contents are
        // not read.
        if (category.isNullOrEmpty()) return
        val newMap = LinkedHashMap<String, StoryDtoHolder>() // Create an empty map.
        // Groups stories under each active category's externalId. A story in two active categories
        // goes into both entries, and categories with no externalId are skipped.
        storyDtos.forEach { storyDto ->
            storyDto.categories.forEach { category ->
                if (category.isCurrentlyActive) {
                    category.externalId?.let { categoryId ->
                        val newSet = newMap[categoryId]?.storyDtos?.toMutableSet() ?: mutableSetOf()
                        newSet.add(storyDto)
                        category.publishAt
                        newMap[categoryId] = StoryDtoHolder(storyDtos = newSet)
                    }
                }
            }
        }

        // Categories missing from this batch keep their old stories, while categories in it are
        // replaced rather than merged. For example, old keys a,b and a batch covering b,c give the
        // order b,c,a, with b taken from the batch.
        storiesByCategory.iterator().forEach { existingStoryEntry ->
            if (!newMap.containsKey(existingStoryEntry.key)) {
                newMap[existingStoryEntry.key] = existingStoryEntry.value
            }
        }

        storiesByCategory = newMap
    }

    override fun updateClips(clipDtos: List<ClipDto>, collectionId: String) {
        // Incoming clips go first, then stored clips whose id is not in the batch, so a re-sent id
        // replaces its old copy: stored [1,2,3] plus batch [3,4] gives [3,4,1,2].
        val existingClips = clipsByCollection[collectionId] ?: listOf()
        val filteredExistingClips = existingClips.filter { clip ->
            clipDtos.none { it.id == clip.id }
        }
        val newClips = clipDtos + filteredExistingClips
        // An existing collection key keeps its position in the map; a new key is added last.
        clipsByCollection = clipsByCollection + (collectionId to newClips)
    }

    /**
     * Merges the same way as updateClips, only for stories.
     */
    override fun saveStories(storyDtos: List<StoryDto>, collectionId: String) {
        val existingStories = storiesByCollection[collectionId] ?: listOf()
        val filteredExistingStories = existingStories.filter { clip ->
            storyDtos.none { it.id == clip.id }
        }
        val newStories = storyDtos + filteredExistingStories
        storiesByCollection = storiesByCollection + (collectionId to newStories)
    }

    /**
     * Replaces this category's clips outright and moves the category to the front; other
     * categories keep their lists and order.
     */
    override fun saveClips(clipDtos: List<ClipDto>, category: String) {
        val newMap = LinkedHashMap<String, List<ClipDto>>()
        newMap[category] = clipDtos

        clipsByCategory.iterator().forEach { existingStoryEntry ->
            if (!newMap.containsKey(existingStoryEntry.key)) {
                newMap[existingStoryEntry.key] = existingStoryEntry.value
            }
        }
        clipsByCategory = newMap
    }
}
