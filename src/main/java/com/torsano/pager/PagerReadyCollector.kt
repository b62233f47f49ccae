/*
 * Marks the story pager view model's pager state as ready each time it is invoked.
 */
package com.torsano.pager

import com.torsano.ui.pager.StoryPagerViewModel
import kotlinx.coroutines.CoroutineScope

internal class PagerReadyCollector(
    private val model: StoryPagerViewModel
) {
    suspend operator fun invoke(scope: CoroutineScope) {
        model.pagerState.ready.value = true
    }
}
