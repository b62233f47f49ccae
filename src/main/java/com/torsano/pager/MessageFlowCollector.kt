/*
 * Collects the owner's shareVisible flow in the caller's scope and hands each value to
 * ClipShareButtonVisibility until the scope is cancelled.
 */
package com.torsano.pager

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

class MessageFlowCollector(private val owner: ClipFragment) {

    fun launch(scope: CoroutineScope) {
        owner.shareViewModel.shareVisible
            .onEach(ClipShareButtonVisibility(owner))
            .launchIn(scope)
    }
}
