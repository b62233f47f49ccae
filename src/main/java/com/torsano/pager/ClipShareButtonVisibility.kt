/*
 * Shows or hides the share button and its count together, so the two never differ.
 */
package com.torsano.pager

import android.view.View

internal class ClipShareButtonVisibility(
    private val fragment: ClipFragment
) : suspend (Boolean) -> Unit {
    override suspend fun invoke(refresh: Boolean) {
        // Both are shown only when the value is true and the theme's player allows sharing; false
        // hides them whatever the theme says.
        val enabled = when (refresh) {
            true -> fragment.theme.player.showShareButton
            else -> false
        }
        fragment.binding!!.storytellerClipFragmentShareBtn.visibility = if (enabled) View.VISIBLE else View.GONE
        fragment.binding!!.storytellerClipFragmentShareCount.visibility = if (enabled) View.VISIBLE else View.GONE
    }
}
