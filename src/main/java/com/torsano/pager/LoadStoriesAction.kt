package com.torsano.pager

import com.torsano.ui.pager.StoryPagerViewModel
import com.torsano.wiring.FlushStatusCoroutine
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class LoadStoriesAction(
    private val model: StoryPagerViewModel
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val useCase = model.pagerRepositoryLazy.value
        val coroutine = FlushStatusCoroutine(useCase)
        // The flush runs on the IO dispatcher, so the caller's thread
        // is not blocked.
        withContext(Dispatchers.IO, coroutine)
    }
}
