/*
 * Shows the clip video's progress bar while loading is true and hides it otherwise;
 * StoryFlowObserver feeds it the loading flow.
 */
package com.torsano.pager

import android.view.View

internal class ClipProgressBarVisibility(
    private val fragment: ClipFragment
) : suspend (Boolean) -> Unit {
    override suspend fun invoke(loading: Boolean) {
        fragment.binding!!.storytellerClipVideo.storytellerContentProgressBar.visibility =
            if (loading) View.VISIBLE else View.GONE
    }
}
