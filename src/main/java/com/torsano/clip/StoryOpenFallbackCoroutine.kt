/*
 * Opens a story by loading the feed by id rather than by topic, then reports which clip to open;
 * without an id, it hands the slug to openClip. Service exceptions go to onError and end the call.
 */
package com.torsano.clip

import android.content.Context
import com.torsano.error.toDomainError
import com.torsano.ui.pager.ClipPagerActivity

internal suspend fun StoryClipLauncher.openStoryFallbackCoroutine(
    id: String?,
    slug: String?,
    onSuccess: (itemId: String, transitionLauncher: () -> Unit) -> Unit,
    onError: (com.torsano.domain.entities.Error) -> Unit,
    context: Context,
    playOnOpen: Boolean,
) {
    // Load the feed by id when one is given
    if (id != null) {
        try {
            clipService.loadFeed(null, id)
        } catch (e: Exception) {
            onError(e.toDomainError())
            return
        }
        val initialId =
            slug
                ?.takeIf { StoryClipLauncher.hasStoryWithId(this, clipService.clipItems, it) }
                ?: clipService.clipItems.firstOrNull()?.id.orEmpty()

        // Only blankness is checked here, because a slug-based id has already passed
        // hasStoryWithId and the first item's id is used without another lookup.
        if (initialId.isNotBlank()) {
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
