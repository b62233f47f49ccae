/*
 * Shows the clip play button for true and sets it GONE for false; fails if the fragment binding is
 * null.
 */
package com.torsano.pager

import android.view.View

internal class ClipPlayButtonVisibility(
    private val fragment: ClipFragment
) : suspend (Boolean) -> Unit {
    override suspend fun invoke(previous: Boolean) {
        fragment.binding!!.storytellerClipFragmentPlayBtn.visibility = if (previous) View.VISIBLE else View.GONE
    }
}
