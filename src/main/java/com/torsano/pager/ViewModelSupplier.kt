package com.torsano.pager

import com.torsano.injection.MediaLoader
import com.torsano.ui.pager.StoryViewModel

/**
 * Each call reads the media loader anew, so a later replaced scope is picked up.
 */
internal class ViewModelSupplier(private val viewModel: StoryViewModel) : () -> MediaLoader {
    override fun invoke(): MediaLoader {
        return viewModel.scope.mediaLoader
    }
}
