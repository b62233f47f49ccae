package com.torsano.pager

import com.torsano.ui.pager.StoryViewModel

/**
 * Each call reads the controller anew, so a later replaced scope is picked up.
 */
internal class ViewModelSupplier(private val viewModel: StoryViewModel) : () -> Any {
    override fun invoke(): Any {
        return viewModel.scope.controller
    }
}
