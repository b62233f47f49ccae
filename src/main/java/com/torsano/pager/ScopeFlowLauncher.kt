package com.torsano.pager

import com.torsano.extensions.filterValid
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

internal class ScopeFlowLauncher(private val owner: ClipFragment) {

    /**
     * Only values passing filterValid reach the refresh button visibility handler.
     */
    fun launch(scope: CoroutineScope) {
        owner.clipViewModel.hasError
            .filterValid()
            .onEach(ClipRefreshButtonVisibility(owner))
            .launchIn(scope)
    }
}
