/*
 * Adapts StartPagerViewModel.StartPagerViewModelFactory to ViewModelProvider.Factory by calling
 * create2 with the story id fixed at construction.
 */
package com.torsano.startpager

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

/**
 * Gives the instructions screen's view model store the StartPagerViewModel of [startStoryId], made
 * by the injected factory.
 */
class OnboardingViewModelFactoryImpl(
    private val factory: StartPagerViewModel.StartPagerViewModelFactory,
    private val startStoryId: String,
) : ViewModelProvider.Factory {

    /**
     * modelClass is ignored, so asking for another class fails at the caller's cast.
     */
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T = factory.create2(startStoryId) as T
}
