/*
 * Shows or hides the clip fragment's like button and like count.
 */
package com.torsano.pager

import androidx.core.view.isVisible

internal class LikeButtonUpdater(
    private val fragment: ClipFragment,
) {
    fun update(liked: Boolean) {
        with(fragment) {
            val showLikeButton = theme.player.showLikeButton
            // Both views are visible only when the theme enables the like button and the clip is
            // liked; otherwise both are hidden.
            val selectLikeButton = showLikeButton && liked
            binding!!.storytellerClipFragmentLikeBtn.isVisible = selectLikeButton
            binding!!.storytellerClipFragmentLikeCount.isVisible = showLikeButton && liked
        }
    }
}
