package com.torsano.pager

import com.torsano.ui.pager.StoryViewModel

class StoryDataProducer(private val viewModel: StoryViewModel) : () -> Any? {

    /**
     * Reads the story data fresh on each call.
     */
    override fun invoke(): Any? = viewModel.scope.storyData()

}
