/*
 * Loads ads for the story at the active index, using the session settings, the full story list and
 * the manager's ad ids, each time StoryListManager triggers it.
 */
package com.torsano.launch

import com.torsano.data.settings.Settings
import com.torsano.domain.entities.stories.Story

internal class StoriesAdsRefresh(
    private val manager: StoryListManager,
) {
    suspend fun refresh() {
        // Returns without loading when settings or the active index are still null; an
        // out-of-range index still loads ads, just with an empty visible list.
        val settings: Settings = manager.settingService.getSettings() ?: return
        val currentIndex: Int = manager.storiesDataModel.activeStoryState.value ?: return
        val stories: List<Story> = manager.storiesDataModel.storyItems.value
        // Only the story at the active index counts as visible.
        val visible: List<Story> = if (currentIndex < 0 || currentIndex >= stories.size) {
            emptyList()
        } else {
            // Each branch yields the single story at currentIndex; for example, with 5 stories and
            // index 4, takeLast(1) gives story 4.
            when {
                currentIndex == 0 -> stories.take(1)
                currentIndex == stories.size - 1 -> stories.takeLast(1)
                else -> listOfNotNull(stories.getOrNull(currentIndex))
            }
        }
        manager.adDtoRepo.loadAdsForSettings(
            filteredStories = visible,
            allStories = stories,
            categories = manager.adIds,
            initialSettings = settings,
            feedEventsDelegate = manager.storyRepoFlow,
        )
    }
}
