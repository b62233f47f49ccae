/*
 * Animates shared-element bounds like ChangeBounds over a fixed 200 ms, but makes the story pager
 * playcard grow from or shrink to a point. On enter, the playcard's start bounds collapse to the
 * center of its captured bounds, so it expands outward. On reenter, its end bounds collapse to the
 * parent view's center or to its own center, as shouldCollapseToTheCenter decides when the values
 * are captured. Exit transitions and other views animate unchanged.
 */
package com.torsano.transition

import android.graphics.Rect
import android.transition.ChangeBounds
import android.transition.TransitionValues
import android.view.View
import com.torsano.R

internal class SharedBoundsTransition(
    val parentView: View,
    val kind: TransitionKind,
    val shouldCollapseToTheCenter: () -> Boolean,
) : ChangeBounds() {
    enum class TransitionKind {
        ENTER,
        EXIT,
        REENTER,
    }

    init {
        duration = TRANSITION_TIME
    }

    override fun captureEndValues(transitionValues: TransitionValues?) {
        super.captureEndValues(transitionValues)
        (transitionValues?.view as View).apply {
            if (kind == TransitionKind.REENTER &&
                id == R.id.storyteller_storyPager_playcard
            ) {
                // For example, captured bounds (0,0,200,100) become the zero-size rect
                // (100,50,100,50). getDrawingRect gives the parent's visible area in its own
                // coordinates.
                transitionValues!!.values[BOUNDS_PROP] =
                    (if (shouldCollapseToTheCenter()) Rect().apply { parentView.getDrawingRect(this) } else transitionValues.values[BOUNDS_PROP] as Rect).let {
                        Rect(
                            it.exactCenterX().toInt(),
                            it.exactCenterY().toInt(),
                            it.exactCenterX().toInt(),
                            it.exactCenterY().toInt(),
                        )
                    }
            }
        }
    }

    override fun captureStartValues(transitionValues: TransitionValues?) {
        super.captureStartValues(transitionValues)
        (transitionValues?.view as View).apply {
            if (kind == TransitionKind.ENTER &&
                id == R.id.storyteller_storyPager_playcard
            ) {
                transitionValues!!.values[BOUNDS_PROP] =
                    (transitionValues.values[BOUNDS_PROP] as Rect).let {
                        Rect(
                            it.exactCenterX().toInt(),
                            it.exactCenterY().toInt(),
                            it.exactCenterX().toInt(),
                            it.exactCenterY().toInt(),
                        )
                    }
            }
        }
    }

    companion object {
        private const val TRANSITION_TIME = 200L
        /**
         * ChangeBounds stores bounds under this key, so the replaced rect is only used if the key
         * matches it.
         */
        private const val BOUNDS_PROP = "android:changeBounds:bounds"
    }
}
