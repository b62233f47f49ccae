/*
 * Sizes round story tiles from their height. An unspecified height becomes preferredHeight. The
 * height is bounded, and the width is the height minus two title line heights minus 3dp. Example:
 * a height of 300px, a line height of 40px and 3dp equal to 6px give a width of 214px. Inside a
 * GridLayoutManager, the base class's measurement is used instead.
 */
package com.torsano.ui.customviews

import android.content.Context
import android.util.AttributeSet
import android.util.Size
import androidx.recyclerview.widget.GridLayoutManager
import com.torsano.callbacks.dpToPx
import com.torsano.player.MeasureSpecKt.makeSafeMeasureSpec as clampMeasureSpec
import com.torsano.player.MeasureSpecKt.isUnspecifiedMeasured
import kotlin.math.roundToInt

class StoryRoundItemConstraintLayout @JvmOverloads constructor(
  context: Context,
  attrs: AttributeSet? = null
) : StoryItemConstraintLayout(context, attrs) {

  private var inGridLayout = false

  override fun measureContent(widthMeasureSpec: Int, heightMeasureSpec: Int): Size {
    if (inGridLayout) return super.measureContent(widthMeasureSpec, heightMeasureSpec)
    val exactlyHeight = preferredHeight.toInt()
    val currentHeightSpec = if (isUnspecifiedMeasured(heightMeasureSpec)) MeasureSpec.makeMeasureSpec(
      exactlyHeight, MeasureSpec.EXACTLY
    ) else heightMeasureSpec

    val targetHeight = clampMeasureSpec(
      currentHeightSpec,
      minHeight, maxHeight
    )
    // Width follows the height, less room for two title lines and a small inset
    val height = MeasureSpec.getSize(targetHeight)
    val width = height - 2 * lineHeight
    val widthMeasure = MeasureSpec.makeMeasureSpec(
      (width - 3.dpToPx(context)).roundToInt(),
      MeasureSpec.EXACTLY
    )
    return Size(
      widthMeasure,
      targetHeight
    )
  }

  /**
   * Read again from the active theme on every access, so a new theme or style changes the next
   * measurement.
   */
  private val lineHeight: Float
    get() {
      val title =
        uiTheme.activeTheme(context, uiStyle).storyTiles.title
      return title.lineHeight.dpToPx(context)
    }

  override fun onAttachedToWindow() {
    super.onAttachedToWindow()
    // The flag is set only when the tile is attached inside a grid, and nothing here sets it back
    // to false.
    if (layoutParams is GridLayoutManager.LayoutParams) {
      inGridLayout = true
    }
  }
}
