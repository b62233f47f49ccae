package com.torsano.pager

import android.animation.Animator

/**
 * Runs the callback only when the animation ends; start, repeat and cancel are ignored.
 */
class CallbackAnimatorListener(
    private val callback: () -> Unit
) : Animator.AnimatorListener {
    override fun onAnimationEnd(p0: Animator) = callback()
    override fun onAnimationRepeat(p0: Animator) {}
    override fun onAnimationStart(p0: Animator) {}
    override fun onAnimationCancel(p0: Animator) {}
}
