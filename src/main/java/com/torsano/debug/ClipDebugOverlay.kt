/*
 * Draws a cyan text overlay of the clip pager's state: the ready flag, the first six characters of
 * the selected clip's id, and that clip's position among all clips. Each of the three flows calls
 * invalidateSelf whenever it emits, so the overlay redraws while the given scope is active.
 */
package com.torsano.debug

import android.graphics.Canvas
import android.graphics.Color
import com.torsano.ui.pager.ClipPagerViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

class ClipDebugOverlay(private val pagerViewModel: ClipPagerViewModel,
                       scope: CoroutineScope
): TextOverlayDrawable() {

  private val pagerState = pagerViewModel.clipsDataModel

  private val clipVerticalFactor = 0.02F
  private val clipHorizontalFactor = 0.5F

  init {
    primaryColor = Color.CYAN
    pagerState.selectedClip.onEach {
      invalidateSelf()
    }.launchIn(scope)
    pagerState.currentIndex.onEach {
      invalidateSelf()
    }.launchIn(scope)
    pagerViewModel.ready.onEach {
      invalidateSelf()
    }.launchIn(scope)
  }

  override fun getVerticalFactor() = clipVerticalFactor
  override fun getHorizontalFactor() = clipHorizontalFactor

  override fun draw(canvas: Canvas) {
    resetLinePositions()

    drawPrimaryLine(canvas, "Transition  ${pagerViewModel.ready.value} ")

    val current = pagerState.selectedClip.value
    drawPrimaryLine(canvas, "Current id ${current?.id?.take(6)}")

    val clips = pagerState.clips.value
    // The position is 1-based: a selected clip missing from the list gives 0, and no selection
    // gives null.
    val index = current?.let { clips.indexOf(it) + 1 }
    drawPrimaryLine(canvas, "Current idx $index/${clips.size}")
  }
}
