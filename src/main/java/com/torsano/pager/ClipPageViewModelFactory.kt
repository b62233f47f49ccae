/*
 * Adapts ClipPageViewModel.ClipPageViewModelFactory to ViewModelProvider.Factory. Each create call
 * goes to the delegate with the scope id, ClipViewModel and ClipScope fixed at construction.
 */
package com.torsano.pager

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.torsano.factories.ClipScope
import com.torsano.ui.pager.ClipViewModel

internal class ClipPageViewModelFactory(
    private val delegate: ClipPageViewModel.ClipPageViewModelFactory,
    private val scopeId: String,
    private val clipModel: ClipViewModel,
    private val dataSource: ClipScope
) : ViewModelProvider.Factory {

    /**
     * The requested class is ignored; the cast is unchecked, so asking for a type other than what
     * the delegate builds fails only where the result is used.
     */
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        return delegate.createClipPageViewModel(scopeId, clipModel, dataSource) as T
    }
}
