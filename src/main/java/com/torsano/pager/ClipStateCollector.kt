/*
 * While collectorScope is active, each shareCount emission from the fragment's share view model
 * goes to a new PageCountUpdater. start launches the collection and returns at once.
 */
package com.torsano.pager

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

class ClipStateCollector(private val collectorScope: CoroutineScope, private val clipState: ClipFragment) {
    fun start() {
        clipState
            .shareViewModel
            .shareCount
            .onEach { PageCountUpdater(clipState).update(it) }
            .launchIn(collectorScope)
    }

}
