/*
 * Wraps opening the clip pager as a no-argument function. It passes the launcher's sourceId and
 * viewSync, plus the playOnOpen flag, to ClipPagerActivity.
 */
package com.torsano.clip

import android.content.Context
import com.torsano.ui.pager.ClipPagerActivity

internal class ClipOpenAction(private val context: Context,
                     private val clipLauncher: StoryClipLauncher,
                     private val playOnOpen: Boolean) : () -> Unit {
    override fun invoke() {
        ClipPagerActivity.startWithTransition(context,
            clipLauncher.sourceId, null, playOnOpen, clipLauncher.viewSync)
    }
}
