/*
 * Lets ViewModelProvider build the view model for one clip by passing the stored id, auto-play
 * flag, pager view model and scope to clipFactory; modelClass is ignored.
 */
package com.torsano.ui.pager

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.torsano.factories.ClipScope

class ClipViewModelFactory(
    private val clipFactory: ClipViewModel.ClipViewModelFactory,
    private val clipId: String,
    private val autoPlay: Boolean,
    private val pagerModel: ClipPagerViewModel,
    private val scope: ClipScope
) : ViewModelProvider.Factory {

    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        return clipFactory.create(clipId, autoPlay, pagerModel, scope) as T
    }
}
