package com.torsano.transition

import android.view.View.VISIBLE
import androidx.core.view.isVisible
import com.torsano.databinding.PagerActivityBinding

internal class BindingTransitionListener(binding: PagerActivityBinding, onStarted: () -> Unit, onEnded: () -> Unit) : BaseTransitionListener<PagerActivityBinding>(binding, onStarted, onEnded) {
    /**
     * Restores the pager to VISIBLE after a transition ends or is cancelled and hides the playcard
     * that covered it.
     */
    override fun resetViews() {
        binding.storytellerStoryPagerPlaycard.isVisible = false
        binding.storytellerStoryPager.visibility = VISIBLE
    }
}
