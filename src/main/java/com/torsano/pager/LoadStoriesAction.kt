package com.torsano.pager

import com.torsano.ui.pager.StoryPagerViewModel
import com.torsano.wiring.FlushStatusCoroutine
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class LoadStoriesAction(
    private val model: StoryPagerViewModel
) {
    suspend operator fun invoke() {
        val useCase = model.pagerRepositoryLazy.value
        val coroutine = FlushStatusCoroutine(useCase)
        // Runs on the IO dispatcher with the extra context element added, so the caller's thread
        // is not blocked.
        withContext(Dispatchers.IO, coroutine)
    }
}
