/*
 * Image load callback that shows the given text as the clip header title only when loading fails;
 * success and completion do nothing.
 */
package com.torsano.pager

import com.torsano.callbacks.ImageLoadCallback

internal class TextSetCallback(
    private val fragment: ClipFragment,
    private val text: String,
) : ImageLoadCallback {
    override fun onComplete() {}

    override fun onSuccess() {
        onComplete()
    }

    override fun onError(e: Exception) {
        fragment.binding!!.storytellerClipFragmentHeaderTitle.text = text
    }
}
