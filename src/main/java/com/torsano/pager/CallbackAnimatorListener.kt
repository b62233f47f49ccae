/*
 * Adapts a lambda to Animator.AnimatorListener, running it only from onAnimationEnd and ignoring
 * start, repeat and cancel.
 */
package com.torsano.pager

import android.animation.Animator

class CallbackAnimatorListener(
    private val callback: () -> Unit
) : Animator.AnimatorListener {
    override fun onAnimationEnd(animation: Animator) = callback()
    override fun onAnimationRepeat(animation: Animator) {}
    override fun onAnimationStart(animation: Animator) {}
    override fun onAnimationCancel(animation: Animator) {}
}
