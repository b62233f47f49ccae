/*
 * Builds view models through ViewModelProvider by handing the injected creator the data source and
 * ClipScope held since construction.
 */
package com.torsano.ui.pager

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.torsano.factories.ClipScope
import com.torsano.launch.StorytellerDataSource

internal class StoryPagerViewModelFactory(
    private val creator: StoryPagerViewModel.PagerViewModelFactory,
    private val repository: StorytellerDataSource,
    private val dependencies: ClipScope,
): ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // modelClass is not consulted, so every request returns the creator's result, cast to T
        // without a check.
        return creator.create(repository, dependencies) as T
    }
}
