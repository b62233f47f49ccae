/*
 * Writes a page number, formatted by toCompactString, into the clip fragment's share count text.
 */
package com.torsano.pager

import com.torsano.callbacks.toCompactString

internal class PageCountUpdater(
    private val fragment: ClipFragment,
) {
    fun update(currentPage: Int) {
        with(fragment) {
            binding!!.storytellerClipFragmentShareCount.text =
                currentPage.toCompactString()
        }
    }
}
