package com.torsano.pager

import com.torsano.ui.pager.StoryPagerActivity

// Forwards each emitted event to the activity.
internal class StoryPagerLoader(
    private val activity: StoryPagerActivity,
) : suspend (PageDragEvent) -> Unit {

    override suspend fun invoke(
        event: PageDragEvent,
    ) {
        // Runs in the collector's coroutine, so the activity must still be alive.
        activity.handleGestureEvent(event)
    }
}
