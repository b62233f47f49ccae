/*
 * Supplies a StoriesPresenter by calling storiesPresenter() on the story view model's scope each
 * time it is invoked.
 */
package com.torsano.pager

import com.torsano.activity.StoriesPresenter
import com.torsano.ui.pager.StoryViewModel

class StoryDataProducer(private val viewModel: StoryViewModel) : () -> StoriesPresenter {

    override fun invoke(): StoriesPresenter = viewModel.scope.storiesPresenter()

}
