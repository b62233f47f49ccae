/*
 * Builds the poll page's view model for a ViewModelProvider by passing the five values captured at
 * construction to the poll page's assisted factory.
 */
package com.torsano.ui.pager.pages

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.torsano.factories.ClipScope
import com.torsano.launch.StorytellerDataSource
import com.torsano.ui.pager.StoryViewModel

internal class PollViewModelFactory(
    private val factory: PollViewModel.PollViewModelFactory,
    private val dataSource: StorytellerDataSource,
    private val storyViewModel: StoryViewModel,
    private val storyId: String,
    private val pageId: String,
    private val clipScope: ClipScope,
) : ViewModelProvider.Factory {

    /**
     * The cast is unchecked, so whatever the assisted factory builds is returned as the requested
     * type.
     */
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // modelClass is not consulted; the assisted factory decides the type
        return factory.create(dataSource, storyViewModel, storyId, pageId, clipScope) as T
    }
}
