/*
 * Forwards each likeFlow value from the fragment's like view model to one ViewCountUpdater,
 * created once in start, until collectorScope is cancelled.
 */
package com.torsano.pager

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

class PageStateCollector(private val collectorScope: CoroutineScope, private val clipState: ClipFragment) {
    fun start() {
        clipState.likeViewModel
            .likeFlow
            .onEach(ViewCountUpdater(clipState))
            .launchIn(collectorScope)
    }
}
