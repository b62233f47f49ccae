package com.torsano.pager

import com.torsano.ui.pager.StoryViewModel
import kotlinx.coroutines.flow.Flow

class StoryViewModelLambda(private val storyViewModel: StoryViewModel) : () -> Flow<Int> {
    /**
     * Each call returns the duration flow of the scope current at that moment.
     */
    override fun invoke(): Flow<Int> {
        return storyViewModel.scope.duration
    }
}
