/*
 * Binds the clip's loading flow to the progress bar, so each value sets its visibility for as long
 * as the given scope lives.
 */
package com.torsano.pager

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

internal class StoryFlowObserver(private val owner: ClipFragment) {
    operator fun invoke(scopeValue: CoroutineScope) {
        owner.clipViewModel.isLoading
            .onEach(ClipProgressBarVisibility(owner))
            .launchIn(scopeValue)
    }
}
