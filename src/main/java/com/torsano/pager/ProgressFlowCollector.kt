/*
 * Collects the owner's likeVisible flow in the caller's scope. It creates a new LikeButtonUpdater
 * for each emitted value and calls update with it.
 */
package com.torsano.pager

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

class ProgressFlowCollector(private val owner: ClipFragment) {

    fun launch(scope: CoroutineScope) {
        owner.likeViewModel.likeVisible
            .onEach { LikeButtonUpdater(owner).update(it) }
            .launchIn(scope)
    }
}
