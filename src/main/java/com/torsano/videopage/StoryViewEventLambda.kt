/*
 * Reports a page error to analytics with the page, story, data source categories and player, and
 * passes Unit instead when createPlayer returns null.
 */
package com.torsano.videopage

import com.torsano.ui.pager.pages.VideoViewModel

class StoryViewEventLambda(private val viewModel: VideoViewModel) : suspend (Boolean) -> Unit {
    override suspend operator fun invoke(
        hasError: Boolean
    ) {
        with(viewModel) {
            analytics.trackPageError(
                page,
                story,
                dataSource.categories,
                storytellerPlayer.createPlayer() ?: Unit
            )
        }
    }
}
