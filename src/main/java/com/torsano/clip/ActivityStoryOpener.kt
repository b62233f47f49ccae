/*
 * Opens a story from an Activity: the activity is first passed to activityCallback, then
 * openStoryCoroutine runs with that activity as context and playOnOpen set to false.
 */
package com.torsano.clip

import android.app.Activity
import kotlinx.coroutines.coroutineScope

internal suspend fun StoryClipLauncher.openStoryFromActivity(
    activity: Activity,
    id: String?,
    slug: String?,
    onSuccess: (itemId: String, transitionLauncher: () -> Unit) -> Unit,
    onError: (com.torsano.domain.entities.Error) -> Unit,
) {
    // Hand the activity to the launcher before opening
    activityCallback(activity)
    coroutineScope {
        openStoryCoroutine(slug, id, onSuccess, onError, activity, playOnOpen = false)
    }
}
