/*
 * Adapts the injected LinkViewModel.Factory to ViewModelProvider.Factory, with the url bound at
 * construction.
 */
package com.torsano.navigation

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

/**
 * Gives the activity's view model store the LinkViewModel of [url], made by the injected factory.
 */
class LinkViewModelFactoryImpl(
    private val factory: LinkViewModel.Factory,
    private val url: String,
) : ViewModelProvider.Factory {

    /**
     * modelClass is ignored, so every request yields a LinkViewModel.
     */
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T = factory.createNavigation(url) as T
}
