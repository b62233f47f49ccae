/*
 * An entry in the story pager, keyed by index and story id; OpenedStory adds a thumbnail, an
 * autoplay flag and an optional closed reason.
 */
package com.torsano.pager

import android.net.Uri
import com.torsano.domain.entities.ClosedReason

sealed class PagerEntry(val index: Int, val storyId: String) {
    class OpenedStory(
        index: Int,
        storyId: String,
        val thumbnailUri: Uri?,
        val autoPlay: Boolean,
        val closedReason: ClosedReason?
    ) : PagerEntry(index, storyId)
}
