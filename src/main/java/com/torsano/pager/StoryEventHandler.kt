/*
 * Maps page events from a story page onto the fragment's view models. Taps move backward or
 * forward, page start and end set the pause state, an upward swipe triggers the swipe-up action,
 * and drags go to the pager view model. The branches are tested in order, and an event matching
 * none is ignored.
 */
package com.torsano.pager

import com.torsano.domain.entities.OpenedReason

class StoryEventHandler(private val owner: StoryFragment) : suspend (PageEvent) -> Unit {

    override suspend fun invoke(event: PageEvent) {
        when {
            event is PageEvent.PageTapped -> {
                // A tap near the left edge goes to the previous page or story; any other tap
                // requests the next one, both tagged STORY_TAP.
                if (event.nearLeftEdge) {
                    owner.storyViewModel.progressSource.gotoPreviousPageOrStory(OpenedReason.STORY_TAP)
                } else {
                    owner.storyViewModel.progressSource.requestNext(OpenedReason.STORY_TAP)
                }
            }
            event == PageEvent.PageStart -> owner.storyViewModel.pausedState.value = true
            event == PageEvent.PageEnd -> owner.storyViewModel.pausedState.value = false
            // Matched by equality, so only a swipe equal to PageSwipe(Side.UP) acts; swipes to
            // other sides fall through and do nothing.
            event == PageEvent.PageSwipe(Side.UP) -> owner.storyViewModel.onSwipeUpClick()
            event is PageDragEvent -> {
                owner.storyPagerViewModel.emitPagerEvent(event)
                // A vertical drag pauses playback; any other drag type unpauses it.
                owner.storyViewModel.pausedState.value = event is PageDragEvent.PageDragVertical
            }
        }
    }

}
