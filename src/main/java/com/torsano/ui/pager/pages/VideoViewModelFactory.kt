/*
 * Adapts VideoViewModel.VideoViewModelFactory to ViewModelProvider.Factory by holding the data
 * source, the StoryViewModel and StoryPagerViewModel, the story and page ids and ClipScope, and
 * forwarding them to videoCreator whenever a view model is created.
 */
package com.torsano.ui.pager.pages

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.torsano.factories.ClipScope
import com.torsano.launch.StorytellerDataSource
import com.torsano.ui.pager.StoryPagerViewModel
import com.torsano.ui.pager.StoryViewModel

internal class VideoViewModelFactory(
    private val videoCreator: VideoViewModel.VideoViewModelFactory,
    private val repository: StorytellerDataSource,
    private val storyViewModel: StoryViewModel,
    private val storyPagerViewModel: StoryPagerViewModel,
    private val storyId: String,
    private val pageId: String,
    private val storyConfig: ClipScope
) : ViewModelProvider.Factory {

    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // modelClass is ignored, and the result is cast to T, so only the type videoCreator
        // returns can be requested.
        return videoCreator.create(
            repository,
            storyViewModel,
            storyPagerViewModel,
            storyId,
            pageId,
            storyConfig
        ) as T
    }
}
