/*
 * Collects the owner's isMuted flow in the caller's scope and passes each value to
 * ClipPlayButtonVisibility until the scope is cancelled.
 */
package com.torsano.pager

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

class PagesFlowCollector(private val owner: ClipFragment) {

    fun launch(scope: CoroutineScope) {
        owner.clipViewModel.isMuted
            .onEach(ClipPlayButtonVisibility(owner))
            .launchIn(scope)
    }
}
