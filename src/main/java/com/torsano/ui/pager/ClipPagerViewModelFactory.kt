/*
 * Supplies the clip pager view model to ViewModelProvider by passing the three stored dependencies
 * to the injected pagerFactory; modelClass is never consulted, and the result is cast to T
 * unchecked.
 */
package com.torsano.ui.pager

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.torsano.factories.ClipScope
import com.torsano.launch.ClipListViewModel
import com.torsano.launch.StorytellerDataSource

class ClipPagerViewModelFactory(
    private val pagerFactory: ClipPagerViewModel.ClipPagerViewModelFactory,
    private val pagerRepository: StorytellerDataSource,
    private val storyRepository: ClipListViewModel,
    private val scope: ClipScope
) : ViewModelProvider.Factory {

    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        return pagerFactory.create(pagerRepository, storyRepository, scope) as T
    }
}
