/*
 * Base drawable that stacks text lines in two groups at one x position: primary lines start at a
 * height fraction set by the subclass, and secondary lines start at 90% of the height.
 * onBoundsChange works out the positions and text size. draw code calls resetLinePositions first,
 * and each line call then moves its own group down by one text size.
 */
package com.torsano.debug

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.Rect
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import kotlin.Deprecated
import kotlin.ReplaceWith

abstract class TextOverlayDrawable: Drawable() {

  /**
   * These factors are read only in onBoundsChange, so an override takes effect at the next bounds
   * change.
   */
  open fun getVerticalFactor(): Float = defaultVerticalFactor
  open fun getHorizontalFactor(): Float = 0F

  var primaryColor: Int = Color.parseColor("#00FF41")
    set(value) { primaryPaint.color = value; field = value}
  var secondaryColor: Int = 0xFFFF00FF.toInt()

  private val defaultVerticalFactor = 0.15F
  private val textSizeFactor = 0.018F
  private val rowStartFactor = 0.9F

  private var startY: Float = 0F
  private var startX: Float = 0F
  private var primaryY: Float = 0F
  private var secondaryY: Float = 0F

  private var rowStartY: Float = 0F
  private var textSize: Float = 0F
  val typeface: Typeface = Typeface.create(Typeface.DEFAULT, Typeface.BOLD)

  private val primaryPaint = Paint().also {
    it.color = primaryColor
    it.typeface = typeface
  }
  private val secondaryPaint = Paint().also {
    it.color = secondaryColor
    it.typeface = typeface
  }

  private val allPaints = setOf(primaryPaint, secondaryPaint)

  override fun onBoundsChange(bounds: Rect) {
    super.onBoundsChange(bounds)
    startY = bounds.height() * getVerticalFactor()
    startX = bounds.width() * getHorizontalFactor()
    // Text size scales with height, so bounds 2000 px tall give 36 px text and a 36 px line step.
    textSize = bounds.height() * textSizeFactor
    allPaints.forEach { it.textSize = textSize }
    rowStartY = bounds.height() * rowStartFactor
  }

  /**
   * Call this at the start of each draw, or lines keep moving down from where the previous frame
   * stopped.
   */
  protected fun resetLinePositions() {
    primaryY = startY
    secondaryY = rowStartY
  }
  protected fun drawPrimaryLine(canvas: Canvas, text: String) {
    canvas.drawText(text, startX, primaryY, primaryPaint)
    primaryY += textSize
  }

  protected fun drawSecondaryLine(canvas: Canvas, text: String) {
    canvas.drawText(text, startX, secondaryY, secondaryPaint)
    secondaryY += textSize
  }

  @Deprecated("deprecated in android", ReplaceWith("no longer used for optimizaitons"))
  override fun getOpacity(): Int {
    // This is used for optimazations to skip updates for apparently wholy opaque drawables. Not needed.
    return PixelFormat.TRANSLUCENT
  }

  override fun setAlpha(alpha: Int) {
    allPaints.forEach { it.alpha = alpha }
  }

  override fun setColorFilter(colorFilter: ColorFilter?) {
    allPaints.forEach { it.colorFilter = colorFilter }
  }
}
