package com.torsano.pager

import com.torsano.ui.pager.StoryPagerActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

internal class PagerStateObserver(
    private val scope: CoroutineScope,
    private val activity: StoryPagerActivity,
) {
    /**
     * Each pager event goes to a new StoryPagerLoader, and collection stops when the given scope
     * is cancelled.
     */
    fun observe() {
        with(activity) {
            viewModel.pagerEventsFlow
                .onEach(StoryPagerLoader(activity))
                .launchIn(scope)
        }
    }
}
