package com.torsano.videopage

import com.torsano.ui.pager.pages.BasePageViewModel
import kotlinx.coroutines.delay

// Sets the view model's paused flag after 5 seconds
suspend fun setPausedAfterDelay(viewModel: BasePageViewModel) {
    // Cancelling the calling coroutine during the wait leaves the flag unset.
    delay(5000L)  // Suspend the function for 5 seconds without blocking the thread
    viewModel.pausedState.value = true
}
