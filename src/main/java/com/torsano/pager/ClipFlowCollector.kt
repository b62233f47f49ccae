/*
 * Collects the owner fragment's liked flow in the caller's scope and passes each emitted value to
 * LikeIconUpdater.
 */
package com.torsano.pager

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

class ClipFlowCollector(private val owner: ClipFragment) {

    fun launch(scope: CoroutineScope) {
        owner.likeViewModel.liked
            .onEach(LikeIconUpdater(owner))
            .launchIn(scope)
    }
}
