/*
 * Draws a yellow debug text overlay showing whether a pager transition is running, plus the active
 * story and page ids and their indices. The text is read from the pager view model and its state
 * at draw time. Each emission of the active story, active page or paused flow invalidates the
 * drawable so that it redraws.
 */
package com.torsano.debug

import android.graphics.Canvas
import android.graphics.Color
import com.torsano.launch.StoriesDataModel
import com.torsano.ui.pager.StoryPagerViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

internal class TransitionDebugDrawable(
    private val pagerViewModel: StoryPagerViewModel,
    scope: CoroutineScope
) : TextOverlayDrawable() {

    private val pagerState: StoriesDataModel = pagerViewModel.pagerState
    override fun getVerticalFactor() = marginFraction
    override fun getHorizontalFactor() = sizeFraction


    override fun draw(canvas: Canvas) {
        resetLinePositions()
        drawPrimaryLine(canvas, "Transition  ${pagerViewModel.transitionInProgress} ")
        // The ids are cut to their first six characters, and "null" is shown when nothing is
        // active.
        drawPrimaryLine(
            canvas,
            "Current ids " +
                    "${pagerState.activeStory.value?.id?.take(6)}/${pagerState.activePage.value?.id?.take(6)}"
        )

        pagerState.run {
            val currentStory = activeStory.value
            val currentPage = activePage.value
            // An index stays null when no story or page is active.
            val currentStoryIndex = currentStory?.let { getStoryIndex(it) }
            val currentPageIndex = currentPage?.let { findPageIndex(it) }
            drawPrimaryLine(
                canvas,
                "Current idx " +
                        "${currentStoryIndex}/${currentPageIndex}"
            )
        }

    }

    init {
        primaryColor = Color.YELLOW

        // These flows are collected in the given scope, so the redraws stop once that scope is
        // cancelled.
        pagerState.activeStoryFlow.onEach {
            invalidateSelf()
        }.launchIn(scope)
        pagerState.activePageFlow.onEach {
            invalidateSelf()
        }.launchIn(scope)

        pagerViewModel.pausedFlow.onEach {
            invalidateSelf()
        }.launchIn(scope)
    }

    companion object {
        private const val marginFraction = 0.02f
        private const val sizeFraction = 0.5f
    }
}
