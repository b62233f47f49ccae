/*
 * Loads one bitmap per poll option and stores the results, in option order, in the view model's
 * optionImages.
 */
package com.torsano.videopage

import com.torsano.picasso.BitmapLoader
import com.torsano.picasso.RequestCreatorIdentity
import com.torsano.ui.pager.pages.PollViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll

class LoadPollImages(private val viewModel: PollViewModel) {
    suspend operator fun invoke(scope: CoroutineScope) {
        // Loads every option image in parallel, then publishes them all at once
        val deferredBitmaps = viewModel.optionPairs
            .map { optionPair ->
                scope.async {
                    // Each async is a child of the caller's scope, so cancelling that scope
                    // cancels any pending loads.
                    BitmapLoader.loadBitmap(viewModel.picasso, optionPair.second, RequestCreatorIdentity)
                }
            }
        // awaitAll throws on the first failed load, which leaves optionImages unchanged; with no
        // options it stores an empty list.
        viewModel.optionImages.value = deferredBitmaps.awaitAll()
    }
}
