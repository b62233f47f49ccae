package com.torsano.pager

import com.torsano.callbacks.ViewerEvents
import com.torsano.ui.pager.StoryViewModel

class StoryViewModelLambda(private val storyViewModel: StoryViewModel) : () -> ViewerEvents {
    /**
     * Each call returns the viewer events of the scope current at that moment.
     */
    override fun invoke(): ViewerEvents {
        return storyViewModel.scope.contentRouter.interactionRepo
    }
}
