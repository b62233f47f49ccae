/*
 * Resolves a topic for a story, loads that topic's feed and reports which clip to open, or hands
 * off to openClip when no topic can be resolved. A fetched clip's first category replaces the id
 * as topic, and any service exception goes to onError and ends the call.
 */
package com.torsano.clip

import android.content.Context
import com.torsano.error.toDomainError
import com.torsano.ui.pager.ClipPagerActivity

internal suspend fun StoryClipLauncher.openStoryCoroutine(
    id: String?,
    slug: String?,
    onSuccess: (itemId: String, transitionLauncher: () -> Unit) -> Unit,
    onError: (com.torsano.domain.entities.Error) -> Unit,
    context: Context,
    playOnOpen: Boolean,
) {
    var topic = id
    if (slug != null) {
        try {
            // A null result keeps id as the topic, while a clip with no categories sets the topic
            // to null, which leads to openClip.
            clipService.fetchClip(slug, true)?.also { clip -> topic = clip.categories.firstOrNull() }
        } catch (e: Exception) {
            onError(e.toDomainError())
            return
        }
    }

    // Load the feed for the resolved topic
    val selectedTopic = topic
    if (selectedTopic != null) {
        try {
            clipService.loadFeed(selectedTopic, null)
        } catch (e: Exception) {
            onError(e.toDomainError())
            return
        }
        // For example, slug "a" with loaded items b and c gives "b", and an empty feed gives an
        // empty string.
        val initialId =
            slug
                ?.takeIf { StoryClipLauncher.hasStoryWithId(this, clipService.clipItems, it) }
                ?: clipService.clipItems.firstOrNull()?.id.orEmpty()

        // Succeed only when the chosen item is among the loaded clips
        if (initialId.isNotBlank() && StoryClipLauncher.hasStoryWithId(this, clipService.clipItems, initialId)) {
            onSuccess(initialId) {
                ClipPagerActivity.startWithTransition(context, sourceId, null, playOnOpen, viewSync)
            }
        } else {
            onError(com.torsano.domain.entities.Error.ContentNotFoundError)
        }
    } else {
        openClip(context, slug ?: "", { itemId, launcher -> onSuccess(itemId.orEmpty(), launcher) }, onError, playOnOpen = false)
    }
}
