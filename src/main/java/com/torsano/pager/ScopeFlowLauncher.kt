/*
 * Collects the owner's hasError flow in the caller's scope and forwards each value to
 * ClipRefreshButtonVisibility.
 */
package com.torsano.pager

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

internal class ScopeFlowLauncher(private val owner: ClipFragment) {

    /**
     * Only non-null values reach the refresh button visibility handler.
     */
    fun launch(scope: CoroutineScope) {
        // Because of filterNotNull, a null hasError emits nothing, so the button keeps its last
        // visibility.
        owner.clipViewModel.hasError
            .filterNotNull()
            .onEach(ClipRefreshButtonVisibility(owner))
            .launchIn(scope)
    }
}
