/*
 * Collects the view model's pager events in the given scope and passes each one, in emission
 * order, to one StoryPagerLoader created for this activity.
 */
package com.torsano.pager

import com.torsano.ui.pager.StoryPagerActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

internal class PagerStateObserver(
    private val activity: StoryPagerActivity,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        with(activity) {
            viewModel.pagerEventsFlow
                .onEach(StoryPagerLoader(activity))
                .launchIn(scope)
        }
    }
}
