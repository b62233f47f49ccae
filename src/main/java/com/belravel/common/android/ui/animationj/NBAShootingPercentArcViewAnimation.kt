/*
 * Animates the arc view by interpolating both arc angles from old to new values on each frame and
 * pushing them into the view.
 */
package com.belravel.common.android.ui.animationj

import android.view.animation.Animation
import android.view.animation.Transformation

import com.belravel.common.android.ui.NBAShootingStatsArcView

class NBAShootingPercentArcViewAnimation(val arcView: NBAShootingStatsArcView, val oldInnerArcAngle: Float, val newInnerAngle: Float, val oldOuterArcAngle: Float, val newOuterAngle: Float) : Animation() {
    override fun applyTransformation(interpolatedTime: Float, t: Transformation?) {
        // Moves from the old angles by the difference between the new and old angles
        val innerPercentage = oldInnerArcAngle + ((newInnerAngle - oldInnerArcAngle)) * interpolatedTime
        // For example, old 90, new 270 and interpolatedTime 0.25 give 90 + 180 × 0.25 = 135.
        val outerPercentage = oldOuterArcAngle + ((newOuterAngle - oldOuterArcAngle)) * interpolatedTime
        // The inner angle goes first; setPercentage invalidates, so every frame redraws.
        arcView.setPercentage(innerPercentage, outerPercentage)
    }

}
