/*
 * Adapts ClipController.ClipControllerFactory to ViewModelProvider.Factory. The key, ClipViewModel
 * and ClipScope fixed at construction are passed to factory.create on every request, and
 * modelClass is never consulted.
 */
package com.torsano.pager

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.torsano.factories.ClipScope
import com.torsano.ui.pager.ClipViewModel

internal class ClipControllerViewModelFactory(
    private val factory: ClipController.ClipControllerFactory,
    private val key: String,
    private val viewModel: ClipViewModel,
    private val repository: ClipScope,
) : ViewModelProvider.Factory {
    /**
     * The cast is unchecked, so this factory must only be asked for the type that createController
     * returns, or the caller will fail with a ClassCastException.
     */
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T =
        (
            factory.create(key, viewModel, repository)
        ) as T
}
