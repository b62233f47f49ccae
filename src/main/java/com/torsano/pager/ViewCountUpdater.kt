/*
 * A suspend callback that writes a view count, in compact form, into the like count text view.
 */
package com.torsano.pager

import com.torsano.callbacks.toCompactString

// Shows the formatted view count.
internal class ViewCountUpdater(
    private val clipPage: ClipFragment,
) : suspend (Int) -> Unit {
    override suspend fun invoke(
        currentViews: Int,
    ) {
        // Throws NullPointerException if the binding is null when invoked.
        val binding = clipPage.binding!!
        binding.storytellerClipFragmentLikeCount.setText(currentViews.toCompactString())
    }
}
