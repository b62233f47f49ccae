/*
 * Sealed hierarchy of clip events whose one subtype records a closed clip, with an optional uri,
 * whether the user closed it, and an optional reason.
 */
package com.torsano.pager

import android.net.Uri
import com.torsano.domain.entities.ClosedReason

sealed class ClipEvent(index: Int, val clipId: String) {

    class ClosedClipEvent(
        index: Int,
        clipId: String,
        val uri: Uri?,
        val fromUser: Boolean,
        val reason: ClosedReason?,
    ) : ClipEvent(index, clipId)

}
