/*
 * A frame layout that watches touches passing down to its children and takes over the touch stream
 * once a downward drag is seen. Every event offered to onInterceptTouchEvent is fed to a gesture
 * detector. When onScroll sees the finger moving down, it sets closeRequested. The next intercept
 * call returns true and clears the flag, so the takeover happens once per detected drag.
 */
package com.torsano.ui.customviews

import android.content.Context
import android.util.AttributeSet
import android.view.GestureDetector
import android.view.MotionEvent
import android.widget.FrameLayout
import androidx.core.view.GestureDetectorCompat

class CloseInterceptingFrameLayout @JvmOverloads constructor(
  context: Context,
  attributeSet: AttributeSet? = null,
  defRes: Int = 0,
  defStyle: Int = 0
) : FrameLayout(context, attributeSet, defRes, defStyle), GestureDetector.OnGestureListener {
  private var closeRequested = false
  /**
   * Long press is turned off so that holding a finger still before dragging does not stop the
   * scroll callbacks from arriving.
   */
  private val gestureDetector = GestureDetectorCompat(context, this).apply {
    setIsLongpressEnabled(false)
  }

  override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
    gestureDetector.onTouchEvent(ev)
    // The flag is cleared as soon as it is used, so only one intercept call returns true for each
    // drag that sets it.
    return if (closeRequested) {
      closeRequested = false
      true
    } else false
  }

  override fun onShowPress(e: MotionEvent) {}
  override fun onSingleTapUp(e: MotionEvent): Boolean {
    return false
  }

  /**
   * Returning true from the down event keeps the detector tracking the gesture, so that onScroll
   * is reported later.
   */
  override fun onDown(e: MotionEvent): Boolean {
    return true
  }

  override fun onFling(e1: MotionEvent, e2: MotionEvent, velocityX: Float, velocityY: Float): Boolean {
    return false
  }

  override fun onScroll(e1: MotionEvent, e2: MotionEvent, distanceX: Float, distanceY: Float): Boolean {
    // A downward drag requests that the next touch event be intercepted
    if (distanceY < 0f) this.closeRequested = true
    return true
  }

  override fun onLongPress(e: MotionEvent) {}
}
