/*
 * Shows the clip refresh button for true and sets it GONE for false; needs a non-null fragment
 * binding.
 */
package com.torsano.pager

import android.view.View

internal class ClipRefreshButtonVisibility(
    private val fragment: ClipFragment
) : suspend (Boolean) -> Unit {
    override suspend fun invoke(refresh: Boolean) {
        fragment.binding!!.storytellerClipFragmentRefreshBtn.visibility = if (refresh) View.VISIBLE else View.GONE
    }
}
