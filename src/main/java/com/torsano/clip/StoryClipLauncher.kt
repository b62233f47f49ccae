/*
 * Fetches one clip through ClipFeedRepository and gives the caller a deferred action that opens
 * the clip pager. Errors are mapped to domain errors and sent to onError instead of being thrown.
 */
package com.torsano.clip

import android.app.Activity
import android.content.Context
import com.torsano.clip2.Clip
import com.torsano.domain.entities.Error
import com.torsano.error.toDomainError
import com.torsano.transition.ViewState
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job

class StoryClipLauncher(
    val sourceId: String,
    internal val clipService: ClipFeedRepository,
    internal val activityCallback: (Activity) -> Unit,
    val viewSync: ViewState
) {

    // coroutine job
    private var job: Job = Job()
    private val ioDispatcher: CoroutineDispatcher = Dispatchers.IO

    suspend fun openClip(
        context: Context,
        clipId: String,
        onSuccess: (String?, () -> Unit) -> Unit,
        onError: (Error) -> Unit,
        playOnOpen: Boolean
    ) {
        // activityCallback runs before the fetch starts, and only when the context is an Activity.
        if(context is Activity) activityCallback(context)
        val clip = try {
            // Passing clipOnly = false makes the repository replace its clipItems with this single
            // clip.
            clipService.fetchClip(clipId, clipOnly = false)
        } catch (err: Exception) {
            onError(err.toDomainError())
            return
        } ?: return onError(Error.ContentNotFoundError)
        // A fetch that finds no clip goes to onError above. Calling the open action starts the
        // pager for sourceId rather than clipId.
        onSuccess(clip.id, ClipOpenAction(context, this, playOnOpen))
    }

    companion object {
        /**
         * Returns true when any story has the given id. An empty list gives false.
         */
        fun hasStoryWithId(clipService: StoryClipLauncher, stories: List<Clip>, id: String): Boolean {
            return stories.any { it.id == id }
        }
    }
}
