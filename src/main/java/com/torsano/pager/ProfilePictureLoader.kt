/*
 * Reports the current story to a StoryListener, then loads that story's profile picture through
 * BitmapLoader with a circular crop. The result is stored in the view model's shareBitmap.
 */
package com.torsano.pager

import com.squareup.picasso.RequestCreator
import com.torsano.picasso.BitmapLoader
import com.torsano.player2.StoryListener
import com.torsano.ui.pager.StoryViewModel
import jp.wasabeef.picasso.transformations.CropCircleTransformation
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancelChildren

internal class ProfilePictureLoader(
    private val userSession: StoryListener,
    private val viewModel: StoryViewModel
) {
    /**
     * Notifies the listener of the current story and loads its profile picture
     * into the share bitmap.
     */
    suspend fun load(scope: CoroutineScope) {
        userSession.onStorySelected(viewModel.storyState.story)

        // Cancels the scope's child coroutines before the new load starts, while the scope itself
        // stays active.
        scope.coroutineContext.cancelChildren()

        val picasso = viewModel.picasso
        val profilePictureUri = viewModel.storyState.story.profilePictureUri
        viewModel.shareBitmap.value =
            BitmapLoader.loadBitmap(picasso, profilePictureUri, CropCircleRequest)
    }

    /**
     * Passed to BitmapLoader as the request transform. Each call adds a new
     * CropCircleTransformation to the given RequestCreator and returns it.
     */
    object CropCircleRequest : Function1<RequestCreator, RequestCreator> {
        override fun invoke(request: RequestCreator): RequestCreator {
            return request.transform(CropCircleTransformation())
        }
    }
}
