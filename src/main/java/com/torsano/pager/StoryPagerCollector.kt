/*
 * Drives the activity's story list flow, skipping null lists and handing each remaining list, in
 * emission order, to one StoriesPageSelector built per invoke.
 */
package com.torsano.pager

import com.torsano.ui.pager.StoryPagerActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.onEach

// Collects the non-null story lists and passes each to StoriesPageSelector.
internal class StoryPagerCollector(
    private val activity: StoryPagerActivity,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // collect suspends the caller while the flow keeps emitting; cancelling the calling
        // coroutine stops it.
        activity.viewModel.storiesWithSpacers
            .filterNotNull()
            .onEach(StoriesPageSelector(activity))
            .collect()
    }
}
