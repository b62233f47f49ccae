/*
 * Switches views around an Android transition: on start it shows the playcard over a hidden pager.
 * On end or cancel the subclass restores the views before completion is signalled.
 */
package com.torsano.transition

import android.transition.Transition
import android.view.View.INVISIBLE
import androidx.core.view.isVisible
import androidx.viewbinding.ViewBinding

internal abstract class BaseTransitionListener<T: ViewBinding>(val binding: T, val onStarted: () -> Unit, val onEnded: () -> Unit) : Transition.TransitionListener {
    override fun onTransitionStart(transition: Transition) {
        (this as BindingTransitionListener).apply {
            binding.storytellerStoryPagerPlaycard.isVisible = true
            binding.storytellerStoryPager.visibility = INVISIBLE
        }
        onStarted()
    }

    override fun onTransitionPause(transition: Transition?) {}

    override fun onTransitionResume(transition: Transition?) {}

    override fun onTransitionCancel(transition: Transition?) {
        // Views are reset before onEnded runs, so callers see the restored state.
        resetViews()
        onEnded()
    }

    override fun onTransitionEnd(transition: Transition) {
        resetViews()
        onEnded()
    }

    abstract fun resetViews()
}
