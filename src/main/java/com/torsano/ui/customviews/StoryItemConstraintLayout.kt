/*
 * Measures and styles a story tile. In init, the natural_ratio and preferred_height attributes are
 * read. The final onMeasure hands the incoming specs to measureContent, which subclasses may
 * override, and passes the resulting specs to ConstraintLayout. Changes to the cell type, the
 * theme or the style, and every added child, make StoryItemStyler apply uiStyle again.
 */
package com.torsano.ui.customviews

import android.content.Context
import android.util.AttributeSet
import android.util.Size
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.math.MathUtils
import com.torsano.R
import com.torsano.Storyteller
import com.torsano.domain.entities.StorytellerListViewCellType
import com.torsano.domain.entities.StorytellerListViewStyle
import com.torsano.domain.entities.theme.builders.UiTheme
import com.torsano.domain.entities.theme.builders.UiThemeBuilder
import com.torsano.player.StoryItemStyler
import com.torsano.player.MeasureSpecKt.makeSafeMeasureSpec as clampMeasureSpec
import com.torsano.player.MeasureSpecKt.isExactlyMeasured
import com.torsano.player.MeasureSpecKt.isUnspecifiedMeasured
import kotlin.math.roundToInt

open class StoryItemConstraintLayout @JvmOverloads constructor(
  context: Context,
  attrs: AttributeSet? = null
) : ConstraintLayout(context, attrs) {
  var preferredHeight: Float = -1f
  private var naturalRatio: Float = -1f

  internal var storyItemCellType: StorytellerListViewCellType = StorytellerListViewCellType.ROUND
    set(value) {
      field = value
      styleBinder.applyStyle(uiStyle)
    }
  private var styleBinder = StoryItemStyler(this)
  /**
   * The initializer sets the backing field directly, so styling is not applied at construction.
   * Later assignments go through the setter and restyle the view.
   */
  internal var uiTheme: UiTheme = resolveTheme(context)
    set(value) {
      field = value
      styleBinder.applyStyle(uiStyle)
    }

  internal var uiStyle: StorytellerListViewStyle = StorytellerListViewStyle.AUTO
    set(value) {
      field = value
      styleBinder.applyStyle(value)
    }

  init {
    context.theme.obtainStyledAttributes(
      attrs, R.styleable.StorytellerStoryItemConstraintLayout,
      0, 0
    ).apply {
      try {
        naturalRatio = getFloat(
          R.styleable.StorytellerStoryItemConstraintLayout_natural_ratio,
          -1f
        )

        // When no preferred_height attribute is given, the library dimension
        // storyteller_storiesList_preferred_height is used.
        preferredHeight =
          getDimension(
            R.styleable.StorytellerStoryItemConstraintLayout_preferred_height,
            getResources().getDimension(R.dimen.storyteller_storiesList_preferred_height)
          )

      } finally {
        recycle()
      }
    }
  }

  open fun measureContent(widthMeasureSpec: Int, heightMeasureSpec: Int): Size {
    var currentHeightMeasureSpec = heightMeasureSpec
    // With no constraint on either axis, the height becomes exactly preferredHeight, truncated to
    // whole pixels.
    if (isUnspecifiedMeasured(widthMeasureSpec) && isUnspecifiedMeasured(heightMeasureSpec)) {
      val exactlyHeight = preferredHeight.toInt()
      currentHeightMeasureSpec = MeasureSpec.makeMeasureSpec(
        exactlyHeight,
        MeasureSpec.EXACTLY
      )
    }

    val boundedWidthSpec = clampMeasureSpec(
      widthMeasureSpec,
      minWidth, maxWidth
    )
    val boundedHeightSpec = clampMeasureSpec(
      currentHeightMeasureSpec,
      minHeight, maxHeight
    )

    var finalWidth = boundedWidthSpec
    var finalHeight = boundedHeightSpec

    // The default of -1 turns ratio sizing off. With a ratio of 0.75, an exact height of 200 with
    // an unspecified width gives an exact width of 150. An exact width of 150 with an unspecified
    // height gives a height of 200. Once the first block makes the width exact, the height is
    // already exact, so the second block is skipped.
    if (naturalRatio > -1f) {
      if (isUnspecifiedMeasured(finalWidth) && isExactlyMeasured(finalHeight)) {
        val height = MathUtils.clamp(
          MeasureSpec.getSize(currentHeightMeasureSpec),
          minHeight,
          maxHeight
        )
        finalWidth = MeasureSpec.makeMeasureSpec(
          (height * naturalRatio).roundToInt(), MeasureSpec.EXACTLY
        )
      }

      if (isUnspecifiedMeasured(finalHeight) && isExactlyMeasured(finalWidth)) {
        val width = MathUtils.clamp(
          MeasureSpec.getSize(widthMeasureSpec),
          minWidth,
          maxWidth
        )

        finalHeight = MeasureSpec.makeMeasureSpec(
          (width / naturalRatio).roundToInt(), MeasureSpec.EXACTLY
        )
      }
    }
    return Size(
      finalWidth,
      finalHeight
    )
  }

  fun resolveTheme(context: Context): UiTheme {
    // In the layout editor, a theme built with default settings is used instead of the global
    // theme.
    return if (isInEditMode) UiThemeBuilder().build(context)
    else Storyteller.globalUiThemeOrDefault(context)
  }

  /**
   * Marked final so subclasses change sizing through measureContent rather than here.
   */
  final override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
    val output = measureContent(widthMeasureSpec, heightMeasureSpec)
    super.onMeasure(output.width, output.height)
  }

  final override fun onViewAdded(child: View) {
    super.onViewAdded(child)
    styleBinder.applyStyle(uiStyle)
  }
}
