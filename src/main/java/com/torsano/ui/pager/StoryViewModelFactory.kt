/*
 * Gives ViewModelProvider a factory bound to one story id, group id, shared pager view model,
 * playback mode, index and ClipScope, all fixed at construction and forwarded to the injected
 * creator.
 */
package com.torsano.ui.pager

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.torsano.domain.entities.StoryPlaybackMode
import com.torsano.factories.ClipScope

internal class StoryViewModelFactory(
    private val creator: StoryViewModel.StoryViewModelFactory,
    private val storyId: String,
    private val storyGroupId: String,
    private val pagerViewModel:StoryPagerViewModel,
    private val playbackMode:StoryPlaybackMode,
    private val index:Int,
    private val dependencies: ClipScope
): ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // Arguments are passed in constructor order; modelClass is ignored and the result is cast
        // to T unchecked.
        return creator.create(
            storyId,
            storyGroupId,
            pagerViewModel,
            playbackMode,
            index,
            dependencies
        ) as T
    }
}
