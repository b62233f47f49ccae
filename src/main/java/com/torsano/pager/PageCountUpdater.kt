package com.torsano.pager

import com.torsano.callbacks.ContextUtils

internal class PageCountUpdater(
    private val fragment: ClipFragment,
) {
    fun update(currentPage: Int) {
        with(fragment) {
            // Throws if the binding is null, so call this only while the fragment's view exists.
            binding!!.nameText.text =
                ContextUtils.format(currentPage)
        }
    }
}
