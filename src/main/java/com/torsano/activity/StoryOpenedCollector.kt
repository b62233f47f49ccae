/*
 * Writes a new state for each page change request, pairing the store's active story with the
 * request's page and reason; it does nothing before startTracking sets stateFlow.
 */
package com.torsano.activity

import com.torsano.launch.StoryPagerController.PageChangeRequest

internal class StoryOpenedCollector(private val presenter: StoriesPresenter) {
    suspend fun invoke(event: PageChangeRequest) {
        presenter.stateFlow?.value = StoryViewState(
            story = presenter.currentStory(),
            page = event.page,
            reason = event.openedReason
        )
    }
}
